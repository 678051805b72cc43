/*
 * Points a GLSurfaceView at the snow wallpaper engine's surface, so the engine's surface lifecycle
 * drives rendering.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SnowGLView extends GLSurfaceView
{
    public SnowGLView(SnowWallpaperEngine snowwallpaperengine, Context context)
    {
        super(context);
        engine = snowwallpaperengine;
        getHolder().addCallback(this);
    }

    /**
     * Exposes the protected onDetachedFromWindow so the engine can end the GL thread, because the
     * view is never attached to a window.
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

    final SnowWallpaperEngine engine;
}
