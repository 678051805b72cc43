/*
 * GLSurfaceView that draws onto the surface of a Shapes3DEngine rather than a window.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class WallpaperGLView extends GLSurfaceView
{
    public WallpaperGLView(Shapes3DEngine shapes3dEngine, Context context)
    {
        super(context);
        engine = shapes3dEngine;
        getHolder().addCallback(this);
    }

    /**
     * Exposes the protected onDetachedFromWindow so the engine can stop the GL thread of a view
     * that is never attached to a window.
     */
    public void releaseView()
    {
        super.onDetachedFromWindow();
    }

    // Render into the wallpaper engine's surface instead of a window surface
    @Override
    public SurfaceHolder getHolder()
    {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    final Shapes3DEngine engine;
}
