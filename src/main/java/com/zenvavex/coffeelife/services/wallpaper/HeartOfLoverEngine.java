/*
 * Runs an interactive live wallpaper: it draws a HeartOfLoverRenderer through a HeartOfLoverGLView
 * on this engine's surface and forwards every touch to that renderer. onCreate builds both with
 * rendering paused. Visibility changes resume or pause the GL thread and tell the renderer.
 * onDestroy stops the thread before releasing the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.render.heartoflover.HeartOfLoverRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class HeartOfLoverEngine extends android.service.wallpaper.WallpaperService.Engine
{

    public void onTouchEvent(android.view.MotionEvent motionevent)
    {
        // The renderer is null before onCreate and after onDestroy, so touches at those times are
        // dropped.
        if (renderer != null)
        {
            renderer.handleTouch(motionevent);
        }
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

    final HeartOfLoverService service;
    private HeartOfLoverGLView glView;
    private HeartOfLoverRenderer renderer;

    HeartOfLoverEngine(HeartOfLoverService heartofloverservice)
    {
        // The service is the enclosing instance that the inner Engine class requires.
        heartofloverservice.super();
        service = heartofloverservice;
    }

    public void onCreate(SurfaceHolder surfaceholder)
    {
        WindowManager windowmanager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowmanager.getDefaultDisplay().getWidth();
        int height = windowmanager.getDefaultDisplay().getHeight();
        super.onCreate(surfaceholder);
        renderer = new HeartOfLoverRenderer();
        // Sizes the renderer to the default display, in pixels, before any GL surface exists.
        renderer.resize(width, height);
        glView = new HeartOfLoverGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Waits for the GL thread to exit before the renderer is released.
        glView.detach();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }
}
