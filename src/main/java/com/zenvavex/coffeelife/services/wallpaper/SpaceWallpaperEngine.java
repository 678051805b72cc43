/*
 * Runs one space live-wallpaper instance with a PirateWavesRenderer drawn through a SpaceGLView.
 * onCreate wires them with rendering paused, every touch event is forwarded to the renderer, and
 * visibility changes resume or pause both. onDestroy stops the view before releasing the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.piratewaves.PirateWavesRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class SpaceWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
    SpaceWallpaperEngine(SpaceService s) {
        s.super();
        service = s;
    }

    @Override
    public void onCreate(SurfaceHolder holder)
    {
        WindowManager windowManager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        super.onCreate(holder);
        // Built before the view so it can be handed to setRenderer below.
        renderer = new PirateWavesRenderer();
        glView = new SpaceGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Paused until the first visible callback.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The GL thread ends here, before the renderer it draws with is released.
        glView.releaseView();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }

    @Override
    public void onTouchEvent(MotionEvent motionevent)
    {
        // renderer is null after onDestroy, so late events are dropped.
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

    private SpaceGLView glView;
    private PirateWavesRenderer renderer;
    final SpaceService service;
}
