/*
 * Draws a full-screen shader effect that samples a noise texture, with a set animation period and
 * no touch input. onSurfaceCreated builds the ShaderRenderer, sets its period and binds the
 * texture. onSurfaceChanged and onDrawFrame then use the shader without a null check, so creation
 * must come first.
 */
package com.zenvavex.coffeelife.services.watery;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WateryRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public WateryRenderer() {
        this(0, 0, null);
    }

    public WateryRenderer(int width, int height, Bitmap bitmap) {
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

        // Pauses 10 ms after each frame to throttle the redraw loop.
        SystemClock.sleep(10L);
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

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/watery.sh");
        // 动画效果季度
        shader.setPeriod(240.0f/4);
        // The noise texture is bound to channel 1, not channel 0 as in DarkCityRenderer.
        shader.setChannel1Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/noise.png"));
        // No resolution is set at creation, so the shader's size comes only from onSurfaceChanged.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
