package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * <pre>
 *     desc   : GL ES View
 * </pre>
 */
final class EngineGLViewA extends GLSurfaceView {
    /**
     * getHolder reads this, so the view draws into the MarioEngine's surface rather than one of
     * its own.
     */
    final MarioEngine engine;

    public EngineGLViewA(MarioEngine marioEngine, Context context) {
        super(context);
        this.engine = marioEngine;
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
