/*
 * Draws a shader effect from two asset shader files with no textures, tint, touch input or
 * background bitmap. onSurfaceCreated builds the ShaderRenderer, onSurfaceChanged sets viewport
 * and resolution, and onDrawFrame clears and draws it.
 */
package com.zenvavex.coffeelife.services.underwater;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UnderwaterRenderer extends BaseGlRenderer {
    /**
     * Null until onSurfaceCreated, which the draw and resize callbacks need to have run first.
     */
    ShaderRenderer shader = null;
    public UnderwaterRenderer() {
        // Zero size until resize or onSurfaceChanged gives real dimensions.
        this(0, 0);
    }

    public UnderwaterRenderer(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void release() {
    }

    @Override
    public void resize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        shader.draw();
        // A 100 ms pause after each draw keeps the rate near 10 frames per second.
        SystemClock.sleep(100);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        shader.setResolution(surfaceWidth, surfaceHeight);
    }
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);
        if (shader != null) {
            shader.release();
        }
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/underwater.sh");
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
