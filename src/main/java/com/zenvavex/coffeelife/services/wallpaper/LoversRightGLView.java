/*
 * A GLSurfaceView bound to a LoversRightEngine's wallpaper surface, with detach for ending its GL
 * thread.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class LoversRightGLView extends GLSurfaceView
{

    public SurfaceHolder getHolder()
    {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    final LoversRightEngine engine;

    public void detach()
    {
        super.onDetachedFromWindow();
    }

    public LoversRightGLView(LoversRightEngine loversrightengine, Context context)
    {
        super(context);
        engine = loversrightengine;
        // Registers this view for the wallpaper surface's create, change and destroy callbacks,
        // which drive its GL thread.
        getHolder().addCallback(this);
    }
}
