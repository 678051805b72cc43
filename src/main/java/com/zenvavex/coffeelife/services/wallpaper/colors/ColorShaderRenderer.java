/*
 * Draws a full-screen shader program with no input textures through ShaderRenderer on a GLES 2.0
 * surface. onSurfaceCreated builds the shader and gives it the surface size, and onSurfaceChanged
 * gives it the size again. onDrawFrame clears the buffers, draws and sleeps, and release frees the
 * shader.
 */
package com.zenvavex.coffeelife.services.wallpaper.colors;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ColorShaderRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;

    public ColorShaderRenderer() {
        this(0,0,null);
    }

    public ColorShaderRenderer(int w, int h, Bitmap initBmp) {
        surfaceWidth = w;
        surfaceHeight = h;
        backgroundBitmap = initBmp;
    }

    @Override
    public void release() {
        if (shader!=null) {
            shader.release();
        }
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
        // A 10 ms pause per frame keeps the rate below 100 frames per second.
        SystemClock.sleep(10);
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

        // A surface created again replaces the shader, so the old one is freed first.
        if (shader!=null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/colors2.sh");
        // Uses the size from the constructor or the last resize, which is 0 by 0 after the
        // no-argument constructor until onSurfaceChanged updates it.
        shader.setResolution(surfaceWidth, surfaceHeight);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }


}
