/*
 * GL view that renders onto the owning wallpaper engine's surface rather than a window of its own.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SmileyGLView extends GLSurfaceView
{
    public SmileyGLView(SmileyWallpaperEngine smileywallpaperengine, Context context)
    {
        super(context);
        engine = smileywallpaperengine;
        // engine is set by now, so this registers the view on the engine's surface, and that
        // surface's callbacks drive the GL thread.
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

    final SmileyWallpaperEngine engine;
}
