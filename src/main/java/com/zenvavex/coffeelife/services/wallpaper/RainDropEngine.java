/*
 * Runs a live wallpaper drawn by a RainDropRenderer, built from two values stored on the service,
 * on a RainDropGLView whose holder is this engine's surface. onCreate writes those values, builds
 * the renderer, requests continuous rendering and parks the GL thread. onVisibilityChanged only
 * resumes or pauses that thread, and onDestroy releases the view, then the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.render.raindrop.RainDropRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : Rain Drop Dynamic Wallpaper
 * </pre>
 */
final class RainDropEngine extends WallpaperService.Engine {

    final RainDropService service;
    private RainDropRenderer renderer;
    private RainDropGLView glView;

    RainDropEngine(RainDropService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // dropCount and dropSpeed take the display width and height in pixels, for example 1080
        // and 2340. RainDropRenderer then receives them.
        service.dropCount = width;
        service.dropSpeed = height;

        super.onCreate(holder);
        renderer = new RainDropRenderer(service.dropCount, service.dropSpeed);
        glView = new RainDropGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Continuous mode redraws every frame while the thread runs, so the paused state set next
        // is what stops drawing while the wallpaper is hidden.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glView.release();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    /**
     * The renderer gets no active flag here; visibility only toggles the GL thread.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            glView.onResume();
        } else {
            glView.onPause();
        }
    }
}
