/*
 * Runs one live-wallpaper instance around a smiley theme renderer. onCreate builds the renderer
 * and a SmileyGLView with rendering paused, and visibility changes resume or pause both. Every
 * touch goes to the renderer, and a first-finger tap also flips the stored video-sound setting.
 * onDestroy stops the view before releasing the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.services.smiley.SmileyThemeRenderer;
import com.zenvavex.coffeelife.util.AppUtils;

final class SmileyWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
    SmileyWallpaperEngine(SmileyService s) {
        s.super();
        service = s;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceholder)
    {
        super.onCreate(surfaceholder);
        renderer = new SmileyThemeRenderer(true);
        glView = new SmileyGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // The GL thread stays paused until the wallpaper is first visible.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stopping the GL thread first keeps it from drawing with a released renderer.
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
            // Every event reaches the renderer, before the sound check below.
            renderer.handleTouch(motionevent);
        }
        // A tap toggles the wallpaper video sound
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN && AppUtils.isTooFrequent())
        {
            if(renderer != null) {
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
            renderer.setActive(flag);
        }
    }

    private SmileyGLView glView;
    private SmileyThemeRenderer renderer;
    final SmileyService service;
}
