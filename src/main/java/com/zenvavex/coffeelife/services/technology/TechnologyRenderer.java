/*
 * Renders a shader effect loaded from two asset files through the GL lifecycle of BaseGlRenderer:
 * onSurfaceCreated builds the ShaderRenderer, onSurfaceChanged updates the viewport and shader
 * resolution, and onDrawFrame clears all buffers and draws. Touch points become the shader's
 * pointer position, flipped on the y axis only.
 */
package com.zenvavex.coffeelife.services.technology;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TechnologyRenderer extends BaseGlRenderer {
    /**
     * Stays null until the first onSurfaceCreated; handleTouch and release check for that.
     */
    ShaderRenderer shader = null;
    public TechnologyRenderer() {
        this(0, 0, null);
    }

    public TechnologyRenderer(int width, int height, Bitmap bitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
        if (shader != null) {
            shader.release();
        }
    }

    @Override
    public void resize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        if (shader == null) return true;
        // An ACTION_UP leaves the last pointer position in place rather than sending the lift
        // point.
        if (event.getAction() == MotionEvent.ACTION_UP) return true;
        float x = event.getX();
        float y = event.getY();
        // GL origin is bottom-left, so the y axis is flipped
        shader.setMouse(x, surfaceHeight - y);
        return true;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        shader.draw();
        // Each frame waits 10 ms after drawing, limiting the rate to about 100 frames per second.
        SystemClock.sleep(10);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        shader.setResolution(surfaceWidth, surfaceHeight);
    }
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);
        if (shader != null) {
            shader.release();
        }
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/technology.sh");
        // The stored size is still zero if the no-argument constructor was used and no resize came
        // first; onSurfaceChanged then supplies the real size.
        shader.setResolution(surfaceWidth, surfaceHeight);
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
