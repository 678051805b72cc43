/*
 * Runs a live wallpaper drawn by a NightPoolRenderer on a NightPoolGLView, whose holder is this
 * engine's surface. The renderer is sized to the default display, set on an OpenGL ES 2.0 view and
 * left paused until onVisibilityChanged resumes it. That callback also flags the renderer active
 * or inactive, touches are forwarded to it, and onDestroy releases the view and the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.shader.pool.NightPoolRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : Night Pool Dynamic Wallpaper
 * </pre>
 */
final class NightPoolEngine extends WallpaperService.Engine {

    final NightPoolService service;
    private NightPoolRenderer renderer;
    private NightPoolGLView glView;

    NightPoolEngine(NightPoolService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        super.onCreate(holder);
        renderer = new NightPoolRenderer();
        // Width and height come straight from the default display in pixels, for example 720 by
        // 1600, and reach the renderer before any GL surface exists.
        renderer.resize(width, height);
        glView = new NightPoolGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.onPause();
        // Without this the engine would not receive the onTouchEvent calls that feed the renderer.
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
        if (renderer != null) renderer.handleTouch(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            glView.onResume();
        } else {
            glView.onPause();
        }
        if (renderer != null) renderer.setActive(visible);
    }
}
