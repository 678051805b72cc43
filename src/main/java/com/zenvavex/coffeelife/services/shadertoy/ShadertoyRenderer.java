/*
 * Draws a full-screen animated shader over the whole surface using a ShaderRenderer built from two
 * asset shader files. GL must call onSurfaceCreated first: it builds the shader that
 * onSurfaceChanged and onDrawFrame use without a null check. onSurfaceChanged passes the surface
 * size to the shader as its resolution. Each onDrawFrame then sets the viewport, clears, draws the
 * shader and sleeps briefly.
 */
package com.zenvavex.coffeelife.services.shadertoy;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShadertoyRenderer extends BaseGlRenderer {

    /**
     * Stays null until onSurfaceCreated runs, and it is replaced each time the surface is created
     * again.
     */
    ShaderRenderer shader = null;

    public ShadertoyRenderer() {
        // Starts with a zero size and no bitmap, so the real size arrives later through
        // onSurfaceChanged or resize.
        this(0, 0, null);
    }

    public ShadertoyRenderer(int surfaceWidth, int surfaceHeight, Bitmap bitmap) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
        if (shader != null)
            shader.release();
    }

    @Override
    public void resize(int width, int height) {
        // Only the size is stored here, with no GL call; onDrawFrame applies it because it sets
        // the viewport again on every frame.
        this.surfaceWidth = width;
        this.surfaceHeight = height;

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();
        // The 10 ms sleep on the GL thread after each frame slows the frame rate down.
        SystemClock.sleep(10);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        shader.setResolution(this.surfaceWidth, this.surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        super.onSurfaceCreated(gl, config);

        // Releases the program from an earlier surface before a new one replaces it, so recreating
        // the surface does not leave the old program unreleased.
        if (shader != null)
            shader.release();

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/vortex.sh");
        // Clears to white with zero alpha.
        GLES20.glClearColor(1f, 1f, 1f, 0f);
    }
}
