package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * <pre>
 *     desc   : Night Pool GL ES View
 * </pre>
 */
final class NightPoolGLView extends GLSurfaceView {
    /**
     * getHolder reads this, so GL output lands on the engine's surface.
     */
    final NightPoolEngine engine;

    /**
     * The engine passes its wallpaper service as context.
     */
    public NightPoolGLView(NightPoolEngine nightPoolEngine, Context context) {
        super(context);
        this.engine = nightPoolEngine;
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
