/*
 * Runs a live wallpaper by hosting an AcidRenderer in an EngineGLViewB built on this engine and
 * its service. onCreate builds both and leaves the view paused. onVisibilityChanged resumes or
 * pauses the view and passes the same flag to the renderer. onDestroy releases both and drops the
 * references.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.acid.AcidRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class AcidEngine extends android.service.wallpaper.WallpaperService.Engine
{

    public void onTouchEvent(android.view.MotionEvent motionevent)
    {
    }

    public void onVisibilityChanged(boolean flag)
    {
        super.onVisibilityChanged(flag);
        if (flag)
        {
            // Relies on onCreate having already set glView; there is no null check here, unlike
            // for the renderer.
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

    final AcidService service;
    private EngineGLViewB glView;
    private AcidRenderer renderer;

    AcidEngine(AcidService acidservice)
    {
        // Engine is an inner class of WallpaperService, so the service must be given as its
        // enclosing instance.
        acidservice.super();
        service = acidservice;
    }

    public void onCreate(SurfaceHolder surfaceholder)
    {
        WindowManager windowmanager = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getWidth();
        windowmanager.getDefaultDisplay().getHeight();
        super.onCreate(surfaceholder);
        renderer = new AcidRenderer();
        glView = new EngineGLViewB(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Starts paused; the first onVisibilityChanged(true) resumes it.
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    public void onDestroy()
    {
        super.onDestroy();
        glView.release();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }
}
