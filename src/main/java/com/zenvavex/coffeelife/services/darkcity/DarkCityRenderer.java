/*
 * Draws a full-screen shader effect that samples a noise texture from assets, with no touch input.
 * onSurfaceCreated builds the ShaderRenderer and hands it the texture as channel 0.
 * onSurfaceChanged and onDrawFrame use the shader unchecked, so they need surface creation to
 * happen first.
 */
package com.zenvavex.coffeelife.services.darkcity;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DarkCityRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public DarkCityRenderer() {
        this(0, 0, null);
    }

    public DarkCityRenderer(int width, int height, Bitmap bitmap) {
        surfaceWidth = width;
        surfaceHeight = height;
        backgroundBitmap = bitmap;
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
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // Sleeps 60 ms per frame, the longest pause among these renderers, so this one redraws
        // least often.
        SystemClock.sleep(60L);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        shader.setResolution(surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        if (null != shader) {
            shader.release();
        }

        // No setResolution call follows at creation, so the shader gets its size only from
        // onSurfaceChanged.
        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/darkcity.sh");

        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/big_colored_noise.png"));

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
