/*
 * GLSurfaceView that takes its surface from the sunrise-sunset wallpaper engine rather than a
 * window.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SunRiseSunSetGLView extends GLSurfaceView
{
   public SunRiseSunSetGLView(SunRiseSunSetWallpaperEngine sunrisesunsetwallpaperengine, Context context)
   {
      super(context);
      engine = sunrisesunsetwallpaperengine;
      // engine is already set, so the view registers on the engine's surface and follows its
      // create, change and destroy callbacks.
      getHolder().addCallback(this);
   }

   public void releaseView()
   {
      super.onDetachedFromWindow();
   }

   @Override
   public SurfaceHolder getHolder()
   {
      return engine == null ? super.getHolder() : engine.getSurfaceHolder();
   }

   final SunRiseSunSetWallpaperEngine engine;
}
