/*
 * Renders a fragment shader that reads two textures, as a GL renderer. onSurfaceCreated builds the
 * ShaderRenderer, sets its period to 60 and binds one asset image to channel 0 and another to
 * channel 1. onSurfaceChanged then passes the surface size, and onDrawFrame clears the buffers and
 * draws on each frame. The shader exists only after onSurfaceCreated, and the other two callbacks
 * rely on that.
 */
package com.zenvavex.coffeelife.services.pirates;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PiratesWallpaper extends BaseGlRenderer  {

	ShaderRenderer shader = null;
	
	public PiratesWallpaper() {
		this(0, 0, null);
	}
	
	public PiratesWallpaper(int width, int height, Bitmap bitmap) {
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
		// Sleeping 100 ms after each frame keeps the rate at most about 10 frames per second.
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
		if(shader != null) shader.release();
		shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/pirates.sh");
		shader.setPeriod(60.0f);
		Bitmap bitmap = AppUtils.loadAssetBitmap("shadertoy/texture/pirates_wave.jpg");
		shader.setChannel0Bitmap(bitmap);
		// The local variable is reused for the second texture, since channel 0 already holds the
		// first one.
		bitmap = AppUtils.loadAssetBitmap("shadertoy/texture/pirates_noise.png");
		shader.setChannel1Bitmap(bitmap);
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
	}
	
}
