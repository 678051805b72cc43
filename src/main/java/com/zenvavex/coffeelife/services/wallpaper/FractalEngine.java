/*
 * Runs a live wallpaper by drawing a FractalRenderer through a FractalGLView that uses this
 * engine's surface. onCreate builds the pair with rendering paused. Visibility changes resume or
 * pause the GL thread and forward the flag to the renderer. onDestroy ends the thread, then
 * releases the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.render.fractal.FractalRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class FractalEngine extends android.service.wallpaper.WallpaperService.Engine
{

    public void onTouchEvent(android.view.MotionEvent motionevent)
    {
    }

    public void onVisibilityChanged(boolean flag)
    {
        super.onVisibilityChanged(flag);
        if (flag)
        {
            glView.onResume();
        } else
        {
            glView.onPause();
        }
        if (renderer != null)
        {
            renderer.setActive(flag);
        }
    }

    final FractalService service;
    private FractalGLView glView;
    private FractalRenderer renderer;

    FractalEngine(FractalService fractalservice)
    {
        // The inner Engine class needs the service as its enclosing instance.
        fractalservice.super();
        service = fractalservice;
    }

    public void onCreate(SurfaceHolder surfaceholder)
    {
        WindowManager windowmanager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getWidth();
        windowmanager.getDefaultDisplay().getHeight();
        super.onCreate(surfaceholder);
        renderer = new FractalRenderer();
        glView = new FractalGLView(this, service);
        // Has to precede setRenderer, since GLSurfaceView refuses this setting once its GL thread
        // has started.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Blocks until the GL thread exits, so the renderer is no longer drawn when release runs.
        glView.detach();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }
}
