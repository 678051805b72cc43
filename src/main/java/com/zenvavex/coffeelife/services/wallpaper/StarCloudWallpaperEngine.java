/*
 * Runs one star-cloud live-wallpaper instance. onCreate reads the default display size and passes
 * it to a new StarCloudRenderer, then wires the renderer into a StarCloudGLView with rendering
 * paused. Visibility changes resume or pause both, touches go to the renderer, and onDestroy stops
 * the view before releasing the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.starcloud.StarCloudRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class StarCloudWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
    StarCloudWallpaperEngine(StarCloudService s) {
        s.super();
        service = s;
    }

    @Override
    public void onCreate(SurfaceHolder holder)
    {
        WindowManager windowManager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels, read before super.onCreate; for example, a 1080 by 2400 display
        // gives resize(1080, 2400).
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        super.onCreate(holder);
        renderer = new StarCloudRenderer();
        // Sized here, before the view and its GL thread exist.
        renderer.resize(width, height);
        glView = new StarCloudGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        glView.releaseView();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }

    @Override
    public void onTouchEvent(MotionEvent motionevent)
    {
        // renderer is null after onDestroy, and such events are dropped.
        if(renderer != null)
        {
            renderer.handleTouch(motionevent);
        }
    }

    @Override
    public void onVisibilityChanged(boolean flag)
    {
        super.onVisibilityChanged(flag);
        if(flag)
        {
            glView.onResume();
        } else
        {
            glView.onPause();
        }
        if(renderer != null)
        {
            renderer.setActive(flag);
        }
    }

    private StarCloudGLView glView;
    private StarCloudRenderer renderer;
    final StarCloudService service;
}
