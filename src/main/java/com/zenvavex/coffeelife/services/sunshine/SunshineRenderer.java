/*
 * Draws a full-screen shader effect from two asset shader files on the GL callbacks of
 * BaseGlRenderer. onSurfaceCreated builds the ShaderRenderer, onSurfaceChanged hands it the
 * surface size, and onDrawFrame clears and draws it, so the later callbacks rely on the first
 * having run. Touches move the shader's pointer position through setMouse.
 */
package com.zenvavex.coffeelife.services.sunshine;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SunshineRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;
    public SunshineRenderer() {
        this(0, 0, null);
    }

    public SunshineRenderer(int width, int height, Bitmap bitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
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
    public boolean handleTouch(MotionEvent event) {
        if (shader == null) return true;
        // Finger lifts are ignored, so the shader keeps the last pointer position; every event is
        // reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) return true;
        float x = event.getX();
        float y = event.getY();
        // Touch position is mirrored on both axes before passing it to the shader
        shader.setMouse(surfaceWidth - x, surfaceHeight - y);
        return true;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        shader.draw();
        // The 10 ms pause per frame caps the loop near 100 frames per second.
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
        // A shader left from an earlier surface is released before it is replaced.
        if (shader != null) {
            shader.release();
        }
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/sunshine.sh");
        shader.setResolution(surfaceWidth, surfaceHeight);
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
