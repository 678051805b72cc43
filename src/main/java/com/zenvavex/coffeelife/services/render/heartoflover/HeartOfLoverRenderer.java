/*
 * Renders a full-screen fragment shader through one ShaderRenderer, which exists only from the
 * first onSurfaceCreated on, and feeds it touch positions. Creation builds the shader with the
 * stored size. Each surface change updates the size, the viewport and the shader resolution
 * together. Every frame clears all buffers to black and draws once.
 */
package com.zenvavex.coffeelife.services.render.heartoflover;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws "shadertoy/heart_of_lover.sh" with no texture inputs.
 */
public class HeartOfLoverRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public HeartOfLoverRenderer() {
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

    /**
     * The shader follows the finger: iMouse gets the touch point with y measured from the bottom.
     * Lifting the finger keeps the last point and clears the pressed flag.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        // Touches before the surface exists are consumed but change nothing.
        if (null == shader)
            return true;

        // Only ACTION_UP releases. Every other action, such as ACTION_DOWN, ACTION_MOVE or
        // ACTION_CANCEL, moves the point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            shader.releaseMouse();
            return true;
        }
        // Example: on a 1920-pixel-high surface, a touch at y = 300 reaches the shader as 1620.
        shader.setMouse(event.getX(), (float) surfaceHeight - event.getY());
        return true;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // The viewport is taken from the stored size each frame. A size set by resize reaches the
        // viewport here, but reaches the shader, including the y flip for touches, only at the
        // next surface change.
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

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/heart_of_lover.sh");
        shader.setResolution(surfaceWidth, surfaceHeight);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }
}
