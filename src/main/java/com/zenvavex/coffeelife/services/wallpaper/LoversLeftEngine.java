/*
 * Runs a video live wallpaper through a LoversLeftRenderer and a LoversLeftGLView on this engine's
 * surface, where a tap flips the stored video-sound setting. onCreate enables video on the
 * renderer and builds the view with rendering paused. Visibility changes resume or pause the GL
 * thread and tell the renderer. onDestroy stops the thread before releasing the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.wallpaper.lovers.LoversLeftRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

final class LoversLeftEngine extends android.service.wallpaper.WallpaperService.Engine
{

    public void onTouchEvent(android.view.MotionEvent motionevent)
    {
        // A tap toggles the wallpaper video sound
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN && AppUtils.isTooFrequent() && renderer != null)
        {
            // The tap counts only on ACTION_DOWN (the first finger, not ACTION_POINTER_DOWN), only
            // when AppUtils.isTooFrequent() returns true, and only while a renderer exists. The
            // renderer gets the new state before the setting is flipped, so both agree: with sound
            // on, the renderer receives false and the setting becomes false.
            renderer.notifyCallback(!AppUtils.isWallPaperVideoSoundOn());
            AppUtils.setWallPaperVideoSound(!AppUtils.isWallPaperVideoSoundOn());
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

    final LoversLeftService service;
    private LoversLeftGLView glView;
    private LoversLeftRenderer renderer;

    LoversLeftEngine(LoversLeftService loversleftservice)
    {
        // The service is the enclosing instance needed by the inner Engine class.
        loversleftservice.super();
        service = loversleftservice;
    }

    public void onCreate(SurfaceHolder surfaceholder)
    {
        WindowManager windowmanager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getWidth();
        windowmanager.getDefaultDisplay().getHeight();
        super.onCreate(surfaceholder);
        renderer = new LoversLeftRenderer(true);
        renderer.enableVideo();
        glView = new LoversLeftGLView(this, service);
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
