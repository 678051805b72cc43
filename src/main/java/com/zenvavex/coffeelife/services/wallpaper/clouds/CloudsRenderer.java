/*
 * Renders a full-screen shader program through ShaderRenderer on a GLES 2.0 surface, with a noise
 * image from the assets bound as its first input texture. onSurfaceCreated builds the shader,
 * onSurfaceChanged passes it the surface size, and onDrawFrame clears and draws it, so the shader
 * must exist before any frame or size change arrives.
 */
package com.zenvavex.coffeelife.services.wallpaper.clouds;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CloudsRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;

    public CloudsRenderer() {
        this(0,0,null);
    }

    public CloudsRenderer(int w, int h, Bitmap initBmp) {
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
        // Blocks the render thread for 100 ms after each frame, which holds the rate under 10
        // frames per second.
        SystemClock.sleep(100);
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


        // When the surface is created again, the previous ShaderRenderer is freed before it is
        // replaced.
        if (shader!=null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/fast_clouds_frag.sh");
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/noise.png"));

        // White with zero alpha, used by every later glClear in onDrawFrame.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }


}
