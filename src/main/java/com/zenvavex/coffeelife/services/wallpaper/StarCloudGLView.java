/*
 * GLSurfaceView that renders onto the star cloud engine's wallpaper surface instead of a window.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class StarCloudGLView extends GLSurfaceView
{
    public StarCloudGLView(StarCloudWallpaperEngine starcloudwallpaperengine, Context context)
    {
        super(context);
        engine = starcloudwallpaperengine;
        getHolder().addCallback(this);
    }

    /**
     * Called by the engine on destroy to run the protected onDetachedFromWindow, which stops the
     * GL thread.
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

    final StarCloudWallpaperEngine engine;
}
