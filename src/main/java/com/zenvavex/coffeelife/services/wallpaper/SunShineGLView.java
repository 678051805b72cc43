/*
 * A GLSurfaceView that renders into a FishEngine's wallpaper surface and offers detach for
 * stopping its GL thread.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class SunShineGLView extends GLSurfaceView
{

    public SurfaceHolder getHolder()
    {
        // Before the constructor sets the engine, for example during the superclass constructor,
        // this returns the view's own holder.
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    final FishEngine engine;

    public void detach()
    {
        super.onDetachedFromWindow();
    }

    public SunShineGLView(FishEngine fishengine, Context context)
    {
        super(context);
        engine = fishengine;
        getHolder().addCallback(this);
    }
}
