/*
 * Runs one star live-wallpaper instance drawn by a StarsFragRenderer through a StarGLView. It is
 * created with rendering paused, resumed and paused with wallpaper visibility, and released after
 * the view stops on destroy. onTouchEvent is empty, so enabled touches have no effect.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.starsfrag.StarsFragRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class StarWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine
{
   StarWallpaperEngine(StarService s)
   {
      // Ties this inner Engine to the enclosing service s.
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
      renderer = new StarsFragRenderer();
      glView = new StarGLView(this, service);
      glView.setEGLContextClientVersion(2);
      glView.setRenderer(renderer);
      // Rendering stays paused until the first visible callback.
      glView.onPause();
      setTouchEventsEnabled(true);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Stops the GL thread; then the renderer is released and both fields are cleared.
      glView.releaseView();
      glView = null;
      renderer.release();
      renderer = null;
      System.runFinalization();
   }

   @Override
   public void onTouchEvent(MotionEvent motionevent)
   {
   }

   @Override
   public void onVisibilityChanged(boolean flag)
   {
      super.onVisibilityChanged(flag);
      // true resumes the view and false pauses it, and the renderer's activity follows the same
      // flag.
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

   private StarGLView glView;
   private StarsFragRenderer renderer;
   final StarService service;
}
