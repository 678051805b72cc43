/*
 * Renders a full-screen shader animation that uses no textures. onSurfaceCreated builds the shader
 * and hands it the size known so far, onSurfaceChanged updates that size, and onDrawFrame clears
 * and draws; release frees the shader. Only onSurfaceCreated assigns the shader, so it must run
 * before drawing or resizing.
 */
package com.zenvavex.coffeelife.services.starfire;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StarFireRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public StarFireRenderer() {
        this(0, 0, null);
    }

    public StarFireRenderer(int width, int height, Bitmap backgroundBitmap) {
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
        // The viewport is reapplied every frame so sizes stored by resize take effect without a
        // surface change.
        GLES20.glViewport(0,  0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // The 10 ms sleep caps drawing at 100 frames per second.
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

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/star_fire.sh");
        // Uses the constructor or resize size, which is 0x0 from the no-argument constructor until
        // onSurfaceChanged supplies the real one.
        shader.setResolution(surfaceWidth, surfaceHeight);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
