/*
 * Renders a full-screen shader animation on a GL surface using the night_pool fragment asset.
 * onSurfaceCreated builds the program, onSurfaceChanged stores the new size and hands it to that
 * program through setResolution, and onDrawFrame clears every buffer and draws once per frame. The
 * program field is shared by all three callbacks, so onSurfaceCreated must run before the other
 * two, or they call into a null program.
 */
package com.zenvavex.coffeelife.services.shader.pool;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NightPoolRenderer extends BaseGlRenderer {

    ShaderRenderer program = null;

    public NightPoolRenderer() {
        this(0, 0, null);
    }

    public NightPoolRenderer(int surfaceWidth, int surfaceHeight, Bitmap background) {
        super();

        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.backgroundBitmap = background;
    }

    @Override
    public void release() {
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        program.draw();

        // Pausing 30 ms after each draw keeps the frame loop to at most about 33 frames per
        // second, fewer once draw time is added.
        SystemClock.sleep(30);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

        program.setResolution(surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // A recreated surface gets a fresh program, so any earlier one is released before it is
        // replaced.
        if (null != program) {
            program.release();
        }

        program = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/night_pool.sh");

        GLES20.glClearColor(1, 1, 1, 0);
    }

}
