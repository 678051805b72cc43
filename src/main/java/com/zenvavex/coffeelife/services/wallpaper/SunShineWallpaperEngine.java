/*
 * Runs one sunshine live-wallpaper instance. onCreate puts a SunshineRenderer in a SunShineGLView2
 * with rendering paused, and visibility changes resume or pause both. Every touch is forwarded to
 * the renderer, and onDestroy stops the view before releasing the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.sunshine.SunshineRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class SunShineWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
   SunShineWallpaperEngine(SunShineService s)
   {
      // Binds this inner Engine to service s.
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
      renderer = new SunshineRenderer();
      glView = new SunShineGLView2(this, service);
      glView.setEGLContextClientVersion(2);
      glView.setRenderer(renderer);
      // Idle until onVisibilityChanged(true).
      glView.onPause();
      setTouchEventsEnabled(true);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Ends the GL thread first, then releases and clears the renderer so later touches skip it.
      glView.releaseView();
      glView = null;
      renderer.release();
      renderer = null;
      System.runFinalization();
   }

   @Override
   public void onTouchEvent(MotionEvent motionevent)
   {
      // Null after onDestroy, and events are then dropped.
      if(renderer != null)
      {
         renderer.handleTouch(motionevent);
      }
   }

   @Override
   public void onVisibilityChanged(boolean flag)
   {
      super.onVisibilityChanged(flag);
      // Resumes or pauses the GL thread to match visibility, then tells the renderer the same.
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

   private SunShineGLView2 glView;
   private SunshineRenderer renderer;
   final SunShineService service;
}
