/*
 * Renders a full-screen fragment shader whose channel 0 texture is a picture, through one
 * ShaderRenderer that exists only from the first onSurfaceCreated on. Creation builds the shader
 * and loads the bundled picture when no usable background is set. Each frame first hands over a
 * newly set background, then clears all buffers to black and draws. Surface changes keep the size,
 * viewport and shader resolution in step.
 */
package com.zenvavex.coffeelife.services.render.generic;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the theme's picture through "shadertoy/generic.sh": the image given with
 * setBackgroundImage, or the bundled clock_back picture until one is given.
 */
public class GenericRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;
    /**
     * The picture last handed to the current shader. It is compared by identity, so setting the
     * same Bitmap object again is not reapplied, while a new object is.
     */
    private Bitmap appliedBitmap = null;

    public GenericRenderer() {
    }

    @Override
    public void release() {
        // The shader is null until a surface has been created, so release is a no-op before that.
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
        // A given picture is handed to each new shader once, as a copy, since the shader recycles
        // what it is given.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled() && backgroundBitmap != appliedBitmap) {
            shader.setChannel0Bitmap(backgroundBitmap.copy(Bitmap.Config.ARGB_8888, false));
            appliedBitmap = backgroundBitmap;
        }
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // Pauses 10 ms per frame to cap the draw rate.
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

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/generic.sh");
        // A new shader has no picture yet, so forgetting the last one makes the next frame hand
        // the current picture over again.
        appliedBitmap = null;
        shader.setResolution(surfaceWidth, surfaceHeight);
        // The bundled picture is loaded only when there is no usable background. If one is set
        // later, the next frame replaces it.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            shader.setChannel0Bitmap(AppUtils.loadRawBitmap(R.drawable.clock_back));
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }
}
