/*
 * Lets a GLSurfaceView draw into the star fire wallpaper engine's surface.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class StarFireGLView extends GLSurfaceView
{
   public StarFireGLView(StarFireWallpaperEngine starfirewallpaperengine, Context context)
   {
      super(context);
      engine = starfirewallpaperengine;
      // engine is assigned now, so this attaches the view to the engine's surface callbacks, which
      // start and stop its EGL surface.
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

   final StarFireWallpaperEngine engine;
}
