/*
 * Renders sparks GL output onto the sparks wallpaper engine's surface through an overridden
 * getHolder.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SparksGLView extends GLSurfaceView
{
    public SparksGLView(SparksWallpaperEngine sparkswallpaperengine, Context context)
    {
        super(context);
        engine = sparkswallpaperengine;
        getHolder().addCallback(this);
    }

    public void releaseView()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Returns the view's own holder only while engine is unset, which is during GLSurfaceView's
     * constructor.
     */
    @Override
    public SurfaceHolder getHolder()
    {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    final SparksWallpaperEngine engine;
}
