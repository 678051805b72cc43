/*
 * Runs a live wallpaper drawn by a MoonRenderer on a MoonGLView that renders into this engine's
 * surface. onCreate wires an OpenGL ES 2.0 renderer to the view and parks its GL thread, and
 * onVisibilityChanged resumes or pauses it and flags the renderer. Touches are forwarded to the
 * renderer, and onDestroy releases the view, then the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.wallpaper.moon.MoonRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : Moon Dynamic Wallpaper
 * </pre>
 */
final class MoonEngine extends WallpaperService.Engine {

    final MoonService service;
    private MoonRenderer renderer;
    private MoonGLView glView;

    MoonEngine(MoonService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        super.onCreate(holder);
        renderer = new MoonRenderer();
        glView = new MoonGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // setRenderer has started the GL thread; pausing it here means nothing draws until the
        // first visible callback.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy() {
        // The GL view is released before the renderer so drawing stops first; nulling renderer
        // makes the later touch and visibility guards skip it.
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
