/*
 * Drives one live-wallpaper instance through a video-enabled renderer. onCreate builds the
 * renderer and view with rendering paused, and onVisibilityChanged resumes or pauses both. A tap
 * flips the stored video-sound setting and tells the renderer, and onDestroy calls detach on the
 * view before releasing the renderer. The glView and renderer fields are shared by all callbacks
 * and set to null on destroy.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.beautifultimes.BeautifulTimesRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

final class BeautifulTimesWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
    BeautifulTimesWallpaperEngine(BeautifulTimesService s) {
        // Engine is an inner class of WallpaperService, so this qualified call binds the engine to
        // s as its enclosing instance.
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
        renderer = new BeautifulTimesRenderer(true);
        renderer.enableVideo();
        glView = new ServiceSurfaceView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // The view starts paused; the first onVisibilityChanged(true) resumes it.
        glView.onPause();
        // Without this the engine gets no onTouchEvent calls.
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        glView.detach();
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
                // Both reads come before the write, so the renderer and the setting get the same
                // flipped value: with sound on, the renderer gets false and false is stored.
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

    private ServiceSurfaceView glView;
    private BeautifulTimesRenderer renderer;
    final BeautifulTimesService service;
}
