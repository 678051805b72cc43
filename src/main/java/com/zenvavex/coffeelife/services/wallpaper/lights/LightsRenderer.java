/*
 * Draws a full-screen shader effect for a wallpaper surface, with no texture input.
 * onSurfaceCreated builds a fresh ShaderRenderer and gives it the stored size. onSurfaceChanged
 * and resize keep the size fields current. onDrawFrame clears the buffers, draws the shader and
 * sleeps to slow the frame loop.
 */
package com.zenvavex.coffeelife.services.wallpaper.lights;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LightsRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;

    public LightsRenderer() {
        this(0,0,null);
    }


    public LightsRenderer(int width, int height, Bitmap backgroundBitmap)
    {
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
    public void	resize(int w, int h)
    {
        // Only the fields change here. onDrawFrame sets the viewport from them each frame, but the
        // shader's resolution changes only in onSurfaceChanged.
        this.surfaceWidth = w;
        this.surfaceHeight = h;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Redraw background color
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        shader.draw();
        // A 6 ms pause after each frame holds the loop to at most about 166 frames per second
        // (1000 / 6), before draw time is counted.
        SystemClock.sleep(6);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        shader.setResolution(this.surfaceWidth, this.surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl,config);
        if(shader!=null)
            shader.release();

        shader  = new ShaderRenderer("shadertoy/vertex.sh","shadertoy/lights.sh");
        // The size here is whatever the constructor or resize stored, which is 0 by 0 for the
        // no-argument constructor until onSurfaceChanged runs.
        shader.setResolution(this.surfaceWidth, this.surfaceHeight);

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
