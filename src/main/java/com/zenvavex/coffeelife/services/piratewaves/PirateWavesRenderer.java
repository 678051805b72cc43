/*
 * Renders a full-screen shader animation on a GL surface, sampling two bundled texture images.
 * onSurfaceCreated builds the shader and binds both textures, onSurfaceChanged passes the surface
 * size to it, and onDrawFrame clears and draws each frame. The shader field is only assigned in
 * onSurfaceCreated, so that call must come before the other two.
 */
package com.zenvavex.coffeelife.services.piratewaves;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PirateWavesRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public PirateWavesRenderer() {
        this(0, 0, null);
    }

    public PirateWavesRenderer(int width, int height, Bitmap backgroundBitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    public void release() {

    }

    @Override
    public void resize(int width, int height) {
        // The size is only stored here; onDrawFrame applies it through glViewport on the next
        // frame.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0,  0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // Blocks the GL thread 10 ms after each frame, so drawing runs at no more than 100 frames
        // per second.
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

        // Frees the shader left from an earlier surface before a new one replaces it.
        if (shader != null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/space.sh");
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/pirates_wave.jpg"));
        shader.setChannel1Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/endscene_0.jpg"));


        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
