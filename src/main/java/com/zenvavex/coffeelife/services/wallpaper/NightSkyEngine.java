/*
 * Runs a live wallpaper drawn by a NightSkyRenderer on a NightSkyGLView that renders into this
 * engine's surface. onCreate attaches the renderer to an OpenGL ES 2.0 view and pauses its GL
 * thread. onVisibilityChanged resumes or pauses that thread and sets the renderer active to match,
 * and onDestroy releases the view, then the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.shader.sky.NightSkyRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : Night Sky Dynamic Wallpaper
 * </pre>
 */
final class NightSkyEngine extends WallpaperService.Engine {

    final NightSkyService service;
    private NightSkyRenderer renderer;
    private NightSkyGLView glView;

    NightSkyEngine(NightSkyService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        super.onCreate(holder);
        renderer = new NightSkyRenderer();
        glView = new NightSkyGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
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

    /**
     * Touch events are enabled in onCreate but ignored here, so touches do not reach the renderer.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            glView.onResume();
        } else {
            // While the wallpaper is hidden the GL thread stays paused, so no frames are drawn.
            glView.onPause();
        }
        if (renderer != null) renderer.setActive(visible);
    }
}
