/*
 * Runs one star-nest live-wallpaper instance. In onCreate a StarNestRenderer is set on a
 * StarNestGLView with rendering paused, and onVisibilityChanged resumes or pauses both. onDestroy
 * stops the view before releasing the renderer, and touch events are enabled but not handled.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.starnest.StarNestRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class StarNestWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
    StarNestWallpaperEngine(StarNestService s) {
        // Qualified super call: s becomes this inner Engine's enclosing service.
        s.super();
        service = s;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceholder)
    {
        WindowManager windowmanager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowmanager.getDefaultDisplay().getWidth();
        int height = windowmanager.getDefaultDisplay().getHeight();
        super.onCreate(surfaceholder);
        renderer = new StarNestRenderer();
        glView = new StarNestGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Keeps the GL thread idle until the wallpaper is first shown.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The GL thread ends first, so no frame is drawn with a released renderer.
        glView.releaseView();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }

    @Override
    public void onTouchEvent(MotionEvent motionevent) {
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
        // Null only after onDestroy.
        if(renderer != null)
        {
            renderer.setActive(flag);
        }
    }

    private StarNestGLView glView;
    private StarNestRenderer renderer;
    final StarNestService service;
}
