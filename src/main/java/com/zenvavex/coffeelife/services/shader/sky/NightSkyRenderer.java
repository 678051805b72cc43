/*
 * Draws a full-screen shader animation on a GL surface using the nightsky fragment asset.
 * onSurfaceCreated replaces the shared program field, onSurfaceChanged stores the new size and
 * passes it to the program as its resolution, and onDrawFrame clears all buffers and draws. The
 * last two callbacks need onSurfaceCreated to have run first, and release frees the program
 * whenever one exists.
 */
package com.zenvavex.coffeelife.services.shader.sky;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NightSkyRenderer extends BaseGlRenderer {

	ShaderRenderer program = null;

	public NightSkyRenderer() {
	    this(0, 0, null);
	}

	public NightSkyRenderer(int surfaceWidth, int surfaceHeight, Bitmap background) {
	    super();

	    this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
		this.backgroundBitmap = background;
	}

	@Override
	public void release() {
		// Guarded so that calling release before any surface was created does nothing.
		if (null != program) {
			program.release();
		}
	}

	@Override
	public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

		program.draw();

		// Sleeping 30 ms per frame caps the loop near 33 frames per second.
		SystemClock.sleep(30);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        program.setResolution(surfaceWidth, surfaceHeight);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        if (null != program) {
			program.release();
		}

        program = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/nightsky.sh");

		GLES20.glClearColor(1, 1, 1, 0);
	}
}
