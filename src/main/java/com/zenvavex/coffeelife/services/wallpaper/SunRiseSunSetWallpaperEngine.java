/*
 * Runs one sunrise-sunset live-wallpaper instance. onCreate places a SunriseRenderer in a paused
 * SunRiseSunSetGLView, and visibility changes resume or pause both. onDestroy stops the view
 * before releasing the renderer, and touch events arrive but are ignored.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.sunrise.SunriseRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class SunRiseSunSetWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{

   SunRiseSunSetWallpaperEngine(SunRiseSunSetService s)
   {
      // Binds this inner Engine to its enclosing service s.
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
      renderer = new SunriseRenderer();
      glView = new SunRiseSunSetGLView(this, service);
      // Has to come before setRenderer, which starts the GL thread.
      glView.setEGLContextClientVersion(2);
      glView.setRenderer(renderer);
      glView.onPause();
      // Makes the engine receive onTouchEvent calls, which do nothing here.
      setTouchEventsEnabled(true);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // The GL thread stops before the renderer is released.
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
      if(renderer != null)
      {
         renderer.setActive(flag);
      }
   }

   private SunRiseSunSetGLView glView;
   private SunriseRenderer renderer;
   final SunRiseSunSetService service;
}
