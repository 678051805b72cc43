package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * <pre>
 *     desc   : Pirates GL ES View
 * </pre>
 */
final class PiratesGLView extends GLSurfaceView {
    /**
     * getHolder reads this, so GL output lands on the engine's surface.
     */
    final PiratesEngine engine;

    /**
     * The engine passes its wallpaper service as context.
     */
    public PiratesGLView(PiratesEngine piratesEngine, Context context) {
        super(context);
        this.engine = piratesEngine;
        getHolder().addCallback(this);
    }

    // Stops the GL thread as if the view had been detached.
    public void release() {
        // Returns only after the GL thread has exited.
        super.onDetachedFromWindow();
    }

    // Renders into the wallpaper engine's surface.
    @Override
    public SurfaceHolder getHolder() {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }
}
