/*
 * Draws a shader effect from two asset shader files, with no textures, tint or touch input.
 * onSurfaceCreated builds the ShaderRenderer, onSurfaceChanged sets the viewport and resolution,
 * and onDrawFrame clears colour, depth and stencil buffers before drawing.
 */
package com.zenvavex.coffeelife.services.tube;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TubeRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;
    public TubeRenderer() {
        this(0, 0, null);
    }

    public TubeRenderer(int width, int height, Bitmap bitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
        // Guards against release arriving before any surface was created.
        if (shader != null) {
            shader.release();
        }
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
        // A 10 ms pause per frame caps drawing near 100 frames per second.
        SystemClock.sleep(10);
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
        // Releases the previous surface's shader before building its replacement.
        if (shader != null) {
            shader.release();
        }
        // Resolution is not set here; the shader gets it from onSurfaceChanged.
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/tube.sh");
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
