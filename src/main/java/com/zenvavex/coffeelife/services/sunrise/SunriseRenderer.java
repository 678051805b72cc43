/*
 * Renders a full-screen shader animation fed by one bundled noise texture. onSurfaceCreated builds
 * the shader and binds the texture, onSurfaceChanged supplies the surface size, and onDrawFrame
 * clears and draws each frame. The shader receives its resolution only through onSurfaceChanged,
 * and it exists only after onSurfaceCreated, so that call must come first.
 */
package com.zenvavex.coffeelife.services.sunrise;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SunriseRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public SunriseRenderer() {
        this(0, 0, null);
    }

    public SunriseRenderer(int width, int height, Bitmap backgroundBitmap) {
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
        // Reapplying the viewport each frame makes a size stored by resize take effect on the next
        // draw.
        GLES20.glViewport(0,  0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // The 10 ms pause after drawing holds the frame rate to 100 per second at most.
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

        // Any shader from a previous surface is freed before the new one is built.
        if (shader != null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/sunrise_sunset.sh");
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/colors_noise.png"));
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
