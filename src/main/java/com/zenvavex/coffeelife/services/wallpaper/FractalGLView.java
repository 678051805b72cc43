/*
 * A GLSurfaceView that renders into a FractalEngine's wallpaper surface, with a detach hook for
 * ending its GL thread.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class FractalGLView extends GLSurfaceView
{

    public SurfaceHolder getHolder()
    {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    final FractalEngine engine;

    public void detach()
    {
        super.onDetachedFromWindow();
    }

    public FractalGLView(FractalEngine fractalengine, Context context)
    {
        super(context);
        engine = fractalengine;
        // Subscribes this view to the wallpaper surface's create, change and destroy callbacks,
        // which drive its GL thread.
        getHolder().addCallback(this);
    }
}
