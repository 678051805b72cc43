/*
 * Plays a video through a reflection fragment shader, using a saved file path when that file
 * exists and a bundled raw video otherwise. setFilePath and setSource both write the one
 * preference key that the constructor and onSurfaceCreated read. setTheme seeks within the current
 * video, and a StateListener registered in onSurfaceCreated pauses or resumes playback.
 * onSurfaceChanged and onDrawFrame use the shader without a null check, so they depend on
 * onSurfaceCreated having run.
 */
package com.zenvavex.coffeelife.services.reflection;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.services.StateListener;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ReflectionVideoWallpaper extends BaseGlRenderer {
	
	ShaderRenderer shader = null;
	boolean soundEnabled = false;
	
	public ReflectionVideoWallpaper() {
		this(false);
	}
	
	public ReflectionVideoWallpaper(int width, int height, Bitmap bitmap, boolean soundEnabled) {
		surfaceWidth = width; 
		surfaceHeight = height;
		backgroundBitmap = bitmap;
		this.soundEnabled = soundEnabled;
		filePath = AppUtils.getPrefString("WallPaperOriginalVideoThemeVideo");
	}
	
	public ReflectionVideoWallpaper(boolean soundEnabled) {
		this(0, 0, null, soundEnabled);
	}
	
	@Override
	public void release() { 
		if(shader != null) shader.release();
	}
	
	@Override
	public void setTheme(int i) {
		try {
		    if (shader != null) {
		        shader.seekVideo(i);
			}
		}
		catch (IOException e) { }
	}
	
	@Override
	public void resize(int width, int height) {
		surfaceWidth = width; 
		surfaceHeight = height;
	}

	@Override
	public void setFilePath(String path) {
		super.setFilePath(path);
		// A null path is saved as an empty string, which onSurfaceCreated treats as no file and
		// answers by falling back to the raw video.
		if (path == null) {
			path = "";
		}
		AppUtils.putString("WallPaperOriginalVideoThemeVideo", path);
		
		// try to load the video file
		try {
			if (shader != null) shader.loadVideo(path);
		} catch (IOException e) { }
	}

	@Override
	public void notifyCallback(boolean state) {
		super.notifyCallback(state);
		if (shader != null) {
			shader.setVideoSoundEnabled(state);
		}
	}
	
	@Override
	public void setSource(String src) {
		super.setSource(src);
		AppUtils.putString("WallPaperOriginalVideoThemeVideo", src);
	}
	
	@Override
	public boolean hasFile() {
		// Always reports a file, even when no path is saved.
		return true;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		shader.draw();
		SystemClock.sleep(10);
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
		shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/reflection_video.sh", soundEnabled);
		if (soundEnabled) {
			shader.enableFallback();
		}
		try {
			try {
			    filePath = AppUtils.getPrefString("WallPaperOriginalVideoThemeVideo");
			    File f = new File(filePath);
			    // An empty path, a missing file or a failed load all fall back to the raw
			    // resource. If that seek itself throws, the outer catch logs it and the listener
			    // is not registered.
			    if ((filePath.length() == 0) || (!f.exists())) {
			        shader.seekVideo(R.raw.doraemon);
				}
			    else {
					shader.loadVideo(filePath);
				}
			} catch (IOException e) {
			    shader.seekVideo(R.raw.doraemon);
			}
			setServiceCallback(new StateListener() {
				@Override
				public void onStateChanged(boolean playing) {
					if(!playing) {
						if(shader != null) shader.pauseVideo();
					} else {
						if(shader != null) shader.playVideo();
					}
				}
			});
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
	}
	
}
