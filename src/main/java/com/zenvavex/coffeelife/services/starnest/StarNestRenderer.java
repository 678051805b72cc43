/*
 * Draws a texture-free shader animation across the whole GL surface. The shader is created in
 * onSurfaceCreated with the size stored so far, onSurfaceChanged refreshes the size, and each
 * onDrawFrame clears the buffers and draws once. Drawing and resizing dereference the shader, so
 * onSurfaceCreated has to run first.
 */
package com.zenvavex.coffeelife.services.starnest;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StarNestRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public StarNestRenderer() {
        this(0, 0, null);
    }

    public StarNestRenderer(int width, int height, Bitmap backgroundBitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    public void release() {
        if (shader != null) {
            shader.release();
        }
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Setting the viewport on every frame lets a size stored by resize apply without waiting
        // for onSurfaceChanged.
        GLES20.glViewport(0,  0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // A fixed 10 ms pause per frame limits drawing to at most 100 frames per second.
        SystemClock.sleep(10);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

        shader.setResolution(surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        super.onSurfaceCreated(glUnused, config);

        if (shader != null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/star_nest.sh");
        // With the no-argument constructor this is 0x0 until onSurfaceChanged passes the real
        // surface size.
        shader.setResolution(surfaceWidth, surfaceHeight);

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
