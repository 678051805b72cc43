/*
 * GLSurfaceView subclass whose surface is the space wallpaper engine's, not a window's.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SpaceGLView extends GLSurfaceView
{
    public SpaceGLView(SpaceWallpaperEngine spacewallpaperengine, Context context)
    {
        super(context);
        engine = spacewallpaperengine;
        // By now engine is set, so the view listens to the engine's surface; the same call inside
        // GLSurfaceView's constructor saw engine null.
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

    final SpaceWallpaperEngine engine;
}
