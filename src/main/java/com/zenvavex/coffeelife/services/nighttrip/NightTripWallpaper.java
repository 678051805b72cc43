/*
 * Draws a fragment shader that uses no texture channels, as a GL renderer. onSurfaceCreated
 * replaces any previous ShaderRenderer, onSurfaceChanged gives it the surface size, and
 * onDrawFrame clears the viewport and draws. Both later callbacks use the shader field without a
 * null check, so onSurfaceCreated must come first.
 */
package com.zenvavex.coffeelife.services.nighttrip;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NightTripWallpaper extends BaseGlRenderer  {

	ShaderRenderer shader = null;
	
	public NightTripWallpaper() {
		this(0, 0, null);
	}
	
	public NightTripWallpaper(int width, int height, Bitmap bitmap) {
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
	public void onDrawFrame(GL10 gl) {
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		shader.draw();
		// A 100 ms sleep after each frame caps drawing at about 10 frames per second, less the
		// draw time.
		SystemClock.sleep(100);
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
		// Releases the shader left by an earlier surface creation before building a new one.
		if(shader != null) shader.release();
		shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/night_trip_frag.sh");
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
	}
	
}
