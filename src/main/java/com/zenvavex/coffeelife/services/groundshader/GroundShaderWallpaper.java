/*
 * Renders a full-screen fragment shader over one asset texture as a GL renderer. onSurfaceCreated
 * builds the ShaderRenderer and binds the texture to channel 0. onSurfaceChanged passes the
 * surface size to the shader, and onDrawFrame clears the buffers and draws it on every frame. The
 * shader field is set only in onSurfaceCreated, and the other two callbacks use it without a null
 * check, so onSurfaceCreated has to run first.
 */
package com.zenvavex.coffeelife.services.groundshader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GroundShaderWallpaper extends BaseGlRenderer  {

	ShaderRenderer shader = null;
	
	public GroundShaderWallpaper() {
		this(0, 0, null);
	}
	
	public GroundShaderWallpaper(int width, int height, Bitmap bitmap) {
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
		// Pauses the render thread 60 ms after each frame, which keeps drawing to at most about 16
		// frames per second (1000 / 60).
		SystemClock.sleep(60);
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
		shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/rescue.sh");
		Bitmap bitmap = AppUtils.loadAssetBitmap("shadertoy/texture/yellow_ground.jpg");
		shader.setChannel0Bitmap(bitmap);
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
	}
	
}
