/*
 * Routes GLSurfaceView rendering onto the sunshine wallpaper engine's surface.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SunShineGLView2 extends GLSurfaceView
{
   public SunShineGLView2(SunShineWallpaperEngine sunshinewallpaperengine, Context context)
   {
      super(context);
      engine = sunshinewallpaperengine;
      getHolder().addCallback(this);
   }

   public void releaseView()
   {
      super.onDetachedFromWindow();
   }

   /**
    * engine is still null while GLSurfaceView's constructor runs, so that call gets the view's own
    * holder; every later call gets the engine's.
    */
   @Override
   public SurfaceHolder getHolder()
   {
      return engine == null ? super.getHolder() : engine.getSurfaceHolder();
   }

   final SunShineWallpaperEngine engine;
}
