/*
 * Runs a live wallpaper by drawing a LightsRenderer through a LightsGLView bound to this engine's
 * surface. onCreate sets up both and leaves rendering paused. Visibility changes resume or pause
 * the GL thread and reach the renderer. onDestroy ends the thread, then releases the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.wallpaper.lights.LightsRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class LightsEngine extends android.service.wallpaper.WallpaperService.Engine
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

    final LightsService service;
    private LightsGLView glView;
    private LightsRenderer renderer;

    LightsEngine(LightsService lightsservice)
    {
        // Engine is an inner class, so the service serves as its enclosing instance.
        lightsservice.super();
        service = lightsservice;
    }

    public void onCreate(SurfaceHolder surfaceholder)
    {
        WindowManager windowmanager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getWidth();
        windowmanager.getDefaultDisplay().getHeight();
        super.onCreate(surfaceholder);
        renderer = new LightsRenderer();
        glView = new LightsGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Kept paused until the wallpaper first turns visible.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Waits for the GL thread to exit, so the renderer is idle when it is released.
        glView.detach();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }
}
