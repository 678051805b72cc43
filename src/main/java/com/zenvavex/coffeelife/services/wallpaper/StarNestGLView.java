/*
 * Draws a GLSurfaceView onto the star nest wallpaper engine's surface.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class StarNestGLView extends GLSurfaceView
{
   public StarNestGLView(StarNestWallpaperEngine starnestwallpaperengine, Context context)
   {
      super(context);
      engine = starnestwallpaperengine;
      getHolder().addCallback(this);
   }

   /**
    * The view is never attached to a window, so the engine calls this to reach
    * onDetachedFromWindow and stop the GL thread.
    */
   public void releaseView()
   {
      super.onDetachedFromWindow();
   }

   @Override
   public SurfaceHolder getHolder()
   {
      return engine == null ? super.getHolder() : engine.getSurfaceHolder();
   }

   final StarNestWallpaperEngine engine;
}
