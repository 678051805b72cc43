/*
 * A GLSurfaceView that draws into a LoversLeftEngine's wallpaper surface and lets that engine stop
 * its GL thread.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class LoversLeftGLView extends GLSurfaceView
{

    public SurfaceHolder getHolder()
    {
        // The engine is still null during the superclass constructor, so calls from there get the
        // view's own holder.
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    final LoversLeftEngine engine;

    public void detach()
    {
        super.onDetachedFromWindow();
    }

    public LoversLeftGLView(LoversLeftEngine loversleftengine, Context context)
    {
        super(context);
        engine = loversleftengine;
        getHolder().addCallback(this);
    }
}
