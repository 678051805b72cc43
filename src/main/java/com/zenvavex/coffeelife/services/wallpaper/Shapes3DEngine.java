/*
 * Runs a live wallpaper drawn by a ShapesRenderer on a WallpaperGLView built from this engine and
 * its service. onCreate selects OpenGL ES 2.0, attaches the renderer and pauses the view.
 * onVisibilityChanged resumes or pauses the view and flags the renderer, and onDestroy releases
 * the view through releaseView, then the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.shapes.ShapesRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : 3D shapes 引擎
 * </pre>
 */
final class Shapes3DEngine extends WallpaperService.Engine {

    final Shapes3DService service;
    private ShapesRenderer renderer;
    private WallpaperGLView glView;

    Shapes3DEngine(Shapes3DService service) {
        // The qualified super call binds this inner Engine to the service, which the view also
        // receives.
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        super.onCreate(holder);
        renderer = new ShapesRenderer();
        glView = new WallpaperGLView(this, service);
        glView.setEGLContextClientVersion(2);// ES 2.0
        glView.setRenderer(renderer);
        // The view stays paused until onVisibilityChanged first resumes it.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glView.releaseView();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }

    /**
     * Touch delivery is enabled, but this engine ignores every event.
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
            glView.onPause();
        }
        // The guard is needed because onDestroy nulls the renderer.
        if (renderer != null) renderer.setActive(visible);
    }
}
