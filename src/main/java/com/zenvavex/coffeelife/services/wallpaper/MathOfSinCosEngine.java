/*
 * Runs a live wallpaper drawn by a SinCosRenderer on a MathOfSinCosGLView, whose getHolder returns
 * this engine's surface holder. onCreate sizes the renderer to the display, wires it to the view
 * and parks the GL thread. Visibility changes then resume or pause that thread and the renderer,
 * touches go to the renderer, and onDestroy releases both.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.wallpaper.sincos.SinCosRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : Math Of SinCos 动态壁纸
 * </pre>
 */
final class MathOfSinCosEngine extends WallpaperService.Engine {

    final MathOfSinCosService service;
    private SinCosRenderer renderer;
    private MathOfSinCosGLView glView;

    MathOfSinCosEngine(MathOfSinCosService service) {
        // The qualified super call ties this inner Engine to the service, which the GL view also
        // uses as its Context.
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        super.onCreate(holder);
        renderer = new SinCosRenderer();
        renderer.resize(width, height);
        glView = new MathOfSinCosGLView(this, service);
        // The client version must be set before setRenderer, which starts the GL thread; onPause
        // then keeps that thread idle until onVisibilityChanged reports the wallpaper visible.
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
