/*
 * Renders a full-screen GLES20 shader effect built from the shadertoy/vertex.sh and
 * shadertoy/smooth_points_frag.sh assets. onSurfaceCreated releases any earlier ShaderRenderer and
 * builds a new one, onSurfaceChanged passes the surface size to it as its resolution, and
 * onDrawFrame clears the buffers, hands over the background bitmap if there is one and draws. The
 * shader field is set only in onSurfaceCreated, so that callback must run before the other two.
 */
package com.zenvavex.coffeelife.services.points;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class implements our custom renderer. Note that the GL10 parameter passed in is unused
 * for OpenGL ES 2.0 renderers -- the static class GLES20 is used instead.
 */
public class SmoothPointsRenderer extends BaseGlRenderer {
	/**
	 * Created in onSurfaceCreated; onDrawFrame and onSurfaceChanged use it without a null check.
	 */
	ShaderRenderer shader = null;
	public SmoothPointsRenderer() {
		this(0, 0, null);
	}

	public SmoothPointsRenderer(int width, int height,
    		Bitmap bitmap) {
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
    public void onDrawFrame(GL10 glUnused) {
    	GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        // The bitmap reference is kept after upload, so it is passed to channel 0 again on every
        // frame, and a recycled bitmap is skipped.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            shader.setChannel0Bitmap(backgroundBitmap);
        }
        shader.draw();
        // Sleeps 100 ms after each frame, so the loop runs at most about 10 frames per second.
        SystemClock.sleep(100);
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
    	super.onSurfaceCreated (glUnused, config);
    	if (shader != null)
    		shader.release();
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/smooth_points_frag.sh");
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
