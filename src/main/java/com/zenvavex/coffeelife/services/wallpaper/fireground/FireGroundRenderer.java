/*
 * Draws a full-screen shader program through ShaderRenderer with no input textures or touch input.
 * onSurfaceCreated builds the shader, onSurfaceChanged gives it the surface size, and onDrawFrame
 * clears and draws it, so the shader must exist before either of the latter runs.
 */
package com.zenvavex.coffeelife.services.wallpaper.fireground;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FireGroundRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;

    public FireGroundRenderer() {
        this(0,0,null);
    }

    public FireGroundRenderer(int w, int h, Bitmap initBmp) {
        surfaceWidth = w;
        surfaceHeight = h;
        backgroundBitmap = initBmp;
    }

    @Override
    public void release() {

    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width; surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();
        // A 120 ms pause per frame limits drawing to fewer than 9 frames per second.
        SystemClock.sleep(120);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        surfaceWidth = width; surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        shader.setResolution(surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        super.onSurfaceCreated(glUnused, config);

        // The shader from an earlier surface is freed before its replacement.
        if (shader!=null) {
            shader.release();
        }

        // No resolution is set here; it comes only from onSurfaceChanged.
        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/fire_ground.sh");

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }


}
