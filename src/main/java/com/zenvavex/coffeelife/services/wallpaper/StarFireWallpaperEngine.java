/*
 * Runs one star-fire live-wallpaper instance. onCreate builds a StarFireRenderer inside a paused
 * StarFireGLView, onVisibilityChanged resumes or pauses the view and renderer together, and
 * onDestroy stops the view and then releases the renderer. Touches are enabled, but onTouchEvent
 * ignores them.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.starfire.StarFireRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class StarFireWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
   StarFireWallpaperEngine(StarFireService s)
   {
      // Binds this inner Engine to its enclosing service.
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
      renderer = new StarFireRenderer();
      glView = new StarFireGLView(this, service);
      // Set before setRenderer, which starts the GL thread.
      glView.setEGLContextClientVersion(2);
      glView.setRenderer(renderer);
      glView.onPause();
      setTouchEventsEnabled(true);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Ends the GL thread before the renderer it uses is released; both fields are then cleared.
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
         // Skipped once onDestroy has cleared renderer.
         renderer.setActive(flag);
      }
   }

   private StarFireGLView glView;
   private StarFireRenderer renderer;
   final StarFireService service;
}
