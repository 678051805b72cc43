/*
 * Runs one sparks live-wallpaper instance. A SparksRenderer drawn by a SparksGLView is created
 * paused, then resumed and paused with wallpaper visibility and fed all touch events. It is
 * released after the view stops on destroy.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.services.sparks.SparksRenderer;

final class SparksWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{

    SparksWallpaperEngine(SparksService s) {
        // Qualified super call tying this inner Engine to service s.
        s.super();
        service = s;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceholder)
    {
        super.onCreate(surfaceholder);
        renderer = new SparksRenderer();
        glView = new SparksGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // No frames are drawn until onVisibilityChanged(true).
        glView.onPause();
        // Required for onTouchEvent to receive events.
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
        if(renderer != null)
        {
            renderer.handleTouch(motionevent);
        }
    }

    @Override
    public void onVisibilityChanged(boolean flag)
    {
        // The view and renderer are switched together: true resumes drawing and false pauses it.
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

    private SparksGLView glView;
    private SparksRenderer renderer;
    final SparksService service;
}
