/*
 * GLSurfaceView bound to the star wallpaper engine, so rendering targets the wallpaper surface.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class StarGLView extends GLSurfaceView
{
   public StarGLView(StarWallpaperEngine starwallpaperengine, Context context)
   {
      super(context);
      engine = starwallpaperengine;
      getHolder().addCallback(this);
   }

   public void releaseView()
   {
      super.onDetachedFromWindow();
   }

   /**
    * While engine is null, during GLSurfaceView's constructor, the view's own holder is returned;
    * after that, the engine's is.
    */
   @Override
   public SurfaceHolder getHolder()
   {
      return engine == null ? super.getHolder() : engine.getSurfaceHolder();
   }

   final StarWallpaperEngine engine;
}
