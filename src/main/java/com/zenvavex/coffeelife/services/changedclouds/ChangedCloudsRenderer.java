/*
 * Draws a full-screen shader effect and feeds touch positions to it as the mouse input, with both
 * axes mirrored. onSurfaceCreated builds the ShaderRenderer and releases any earlier one.
 * onSurfaceChanged and onDrawFrame use it without a null check, so surface creation must come
 * first.
 */
package com.zenvavex.coffeelife.services.changedclouds;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChangedCloudsRenderer extends BaseGlRenderer {
    /**
     * Stays null until onSurfaceCreated runs. Only release and handleTouch guard against that.
     */
    ShaderRenderer shader = null;

    public ChangedCloudsRenderer() {
        this(0, 0, null);
    }

    public ChangedCloudsRenderer(int width, int height, Bitmap bitmap) {
        surfaceWidth = width;
        surfaceHeight = height;
        backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
        if (null != shader) {
            shader.release();
        }
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        if (null == shader)
            return true;

        // Lifting the finger sends nothing, so the mouse stays at the last position touched. Every
        // event is reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_UP)
            return true;

        float x = event.getX();
        float y = event.getY();

        // Mirrors both coordinates. For example, on a 1080×1920 surface a touch at (100, 300) is
        // sent as (980, 1620).
        shader.setMouse(((float)surfaceWidth - x), ((float)surfaceHeight - y));

        return true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 核心注意fbo都要设置
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // Waits 20 ms after each frame, twice the pause used by most of the other renderers here.
        SystemClock.sleep(20L);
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

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/changed_clouds.sh");
        // Sets the resolution here from the current fields as well as in onSurfaceChanged, so the
        // shader gets a size even before the first change callback.
        shader.setResolution(surfaceWidth, surfaceHeight);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
