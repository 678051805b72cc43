/*
 * Runs one snow live-wallpaper instance. onCreate builds a SnowThemeRenderer and a SnowGLView and
 * parks the GL thread, and visibility changes resume or pause the view and renderer together. A
 * first-finger tap flips the stored video-sound setting and reports it to the renderer. onDestroy
 * stops the view, releases the renderer and clears both fields.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.snow.SnowThemeRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

final class SnowWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
    SnowWallpaperEngine(SnowService s) {
        // Binds this inner Engine to its enclosing service s.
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
        renderer = new SnowThemeRenderer(true);
        glView = new SnowGLView(this, service);
        // Must come before setRenderer, which starts the GL thread with this client version.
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
        // A tap toggles the wallpaper video sound
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN && AppUtils.isTooFrequent())
        {
            if(renderer != null) {
                // The negation is read twice, but both reads come before the write, so both use
                // one value: with sound off, true is sent and then true is stored.
                renderer.notifyCallback(!AppUtils.isWallPaperVideoSoundOn());
                AppUtils.setWallPaperVideoSound(!AppUtils.isWallPaperVideoSoundOn());
            }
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
            // Keeps the renderer's activity in step with the GL thread's paused state.
            renderer.setActive(flag);
        }
    }

    private SnowGLView glView;
    private SnowThemeRenderer renderer;
    final SnowService service;
}
