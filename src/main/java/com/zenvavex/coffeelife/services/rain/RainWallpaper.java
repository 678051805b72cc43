/*
 * Draws a rain fragment shader over a background image and an optional video. The ShaderRenderer
 * is rebuilt in onSurfaceCreated and driven by onSurfaceChanged and onDrawFrame. The background
 * and video paths persist in app preferences: setSource and setFilePath write them, and
 * onSurfaceCreated reads them back. The sound flag only matters when onSurfaceCreated constructs
 * the shader, and a StateListener registered there pauses or resumes the video.
 */
package com.zenvavex.coffeelife.services.rain;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.services.StateListener;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RainWallpaper extends BaseGlRenderer {
	
	ShaderRenderer shader = null;
	boolean soundEnabled = false;
	
	public RainWallpaper() {
		this(false);
	}
	
	public RainWallpaper(int width, int height, Bitmap bitmap, boolean soundEnabled) {
		surfaceWidth = width; 
		surfaceHeight = height;
		backgroundBitmap = bitmap;
		this.soundEnabled = soundEnabled;
		// Reads the saved video path, so filePath is set before any surface exists.
		filePath = AppUtils.getPrefString("WallPaperRainThemeVideo");
	}
	
	public RainWallpaper(boolean soundEnabled) {
		this(0, 0, null, soundEnabled);
	}
	
	@Override
	public void release() { 
		if(shader != null) shader.release();
	}
	
	@Override
	public void resize(int width, int height) {
		surfaceWidth = width; 
		surfaceHeight = height;
	}

	@Override
	public void setFilePath(String path) {
		super.setFilePath(path);
		// A null path is stored and passed to loadVideo as an empty string. Load failures are
		// ignored, and before the first surface creation only the preference is written.
		if (path == null) {
			path = "";
		}
		AppUtils.putString("WallPaperRainThemeVideo", path);
		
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
		// Saved under the key that onSurfaceCreated reads to pick the background file.
		AppUtils.putString("WallPaperRainThemeBackground", src);
	}
	
	public void enableSound() {
		// Read only in onSurfaceCreated, so it takes effect from the next surface creation on.
		soundEnabled = true;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// hand a newly loaded background to the shader once
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			shader.setChannel0Bitmap(backgroundBitmap);
			backgroundBitmap = null;
		}
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		shader.draw();
		// A 10 ms sleep after each frame limits drawing to at most 100 frames per second.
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
		backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.clock_back);
		String str = AppUtils.getPrefString("WallPaperRainThemeBackground");
		// The raw drawable stays the background unless a saved path decodes to a bitmap. In that
		// case the raw one is recycled after a delay of 100 and replaced.
		if (str.length() != 0) {
			Bitmap bitmap = AppUtils.loadBitmapFromFile(str);
			if (bitmap != null) {
				if (backgroundBitmap != null) {
					AppUtils.recycleBitmapDelayed(backgroundBitmap, 100);
					backgroundBitmap = null;
				}
				backgroundBitmap = bitmap;
			}
		}
		if(shader != null) shader.release();
		shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/rain.sh", soundEnabled);
		Bitmap bitmap = AppUtils.loadAssetBitmap("shadertoy/texture/ground.jpg");
		shader.setChannel1Bitmap(bitmap);
		shader.setChannel0Bitmap(backgroundBitmap);
		if (soundEnabled) {
			shader.enableFallback();
		}
		try {
			try {
				filePath = AppUtils.getPrefString("WallPaperRainThemeVideo");
				if (filePath.length() != 0) {
					shader.loadVideo(filePath);
				}
			} catch (IOException e) { }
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
			// A non-IOException thrown while loading lands here and skips registering the
			// play/pause listener.
			AppUtils.logException(e);
		}
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
	}
	
}
