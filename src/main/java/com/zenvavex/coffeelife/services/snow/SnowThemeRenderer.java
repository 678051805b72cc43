/*
 * Renders a snow shader over a background picture and an optional video, keeping the chosen video
 * and background paths in app preferences. onSurfaceCreated loads the bundled drawable, replaces
 * it with the saved background file when that decodes, builds the ShaderRenderer, gives it the
 * bitmap, loads any saved video and registers a StateListener that pauses or plays it. onDrawFrame
 * uploads a pending backgroundBitmap once and then clears and draws. The shader field is shared by
 * every callback and exists only after onSurfaceCreated.
 */
package com.zenvavex.coffeelife.services.snow;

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

/**
 * This class implements our custom renderer. Note that the GL10 parameter passed in is unused
 * for OpenGL ES 2.0 renderers -- the static class GLES20 is used instead.
 */
public class SnowThemeRenderer extends BaseGlRenderer {
	ShaderRenderer shader = null;
	/**
	 * Set from the useVideo argument; it goes to the ShaderRenderer constructor and, when true,
	 * also enables the shader's fallback.
	 */
	boolean usePreload = false;

	public SnowThemeRenderer() {
		this(false);
	}

	public SnowThemeRenderer(boolean useVideo) {
		this(0, 0, null, useVideo);
	}

	public SnowThemeRenderer(int width, int height, Bitmap bitmap,
    		boolean useVideo) {
		usePreload = useVideo;
    	surfaceWidth = width;
    	surfaceHeight = height;
    	backgroundBitmap = bitmap;
        // Fills filePath from the saved preference before any surface is created.
        filePath = AppUtils.getPrefString("WallPaperSnowThemeVideo");
    }

    @Override
    public void release() {
    	if (shader != null)
    		shader.release();
    }

    @Override
    public void resize(int width, int height) {
    	surfaceWidth = width;
    	surfaceHeight = height;
    }

    @Override
    public void setFilePath(String fp) {
        super.setFilePath(fp);
        // A null path is stored as an empty string, which onSurfaceCreated treats as no video; a
        // failed load is ignored and the path stays saved.
        if (fp == null)
            fp = "";
        AppUtils.putString("WallPaperSnowThemeVideo", fp);
        try {
            if (shader != null) shader.loadVideo(fp);
        } catch (IOException e) {
        }
    }

    @Override
    public void notifyCallback(boolean fromMsg) {
        super.notifyCallback(fromMsg);
        // Forwarded only once the shader exists, so calls made before onSurfaceCreated reach the
        // base class alone.
        if (shader != null)
            shader.setVideoSoundEnabled(fromMsg);
    }

	@Override
	public void setSource(String path) {
		super.setSource(path);
		AppUtils.putString("WallPaperSnowThemeBackground",
				path);
	}

    @Override
    public void onDrawFrame(GL10 glUnused) {
    	// Sends the pending bitmap to channel 0 once and drops the reference, so only a newly
    	// assigned bitmap triggers another upload.
    	if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            shader.setChannel0Bitmap(backgroundBitmap);
            backgroundBitmap = null;
    	}

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();
        // Sleeps 10 ms after each frame, so the loop runs at most about 100 frames per second.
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
    	super.onSurfaceCreated (glUnused, config);
    	// Starts from the bundled drawable; a saved background file that decodes replaces it, and
    	// the drawable is recycled after a 100 ms delay.
    	backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.shanghai);
    	String bgImagePath = AppUtils.getPrefString("WallPaperSnowThemeBackground");
        if (bgImagePath.length() != 0) {
            Bitmap bmp = AppUtils.loadBitmapFromFile(bgImagePath);
            if (bmp != null) {
                if (backgroundBitmap != null) {
                    AppUtils.recycleBitmapDelayed(backgroundBitmap, 100);
                    backgroundBitmap = null;
                }
                backgroundBitmap = bmp;
            }
        }

    	// onSurfaceCreated may run more than once, so the old shader is released before a new one
    	// is built.
    	if (shader != null)
    		shader.release();
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/snow.sh",
                usePreload);
        shader.setChannel0Bitmap(backgroundBitmap);
        if (usePreload)
            shader.enableFallback();
    	try {
    		try {
    			// An empty saved path means no video; an IOException is swallowed so the play and
    			// pause listener is still set.
    			filePath = AppUtils.getPrefString("WallPaperSnowThemeVideo");
	    		if (filePath.length() != 0)
	        		shader.loadVideo(filePath);
	    	} catch (IOException e) {
	    	}

            // The listener reads the shader field each time it fires, so after a later
            // onSurfaceCreated it controls the new shader.
            setServiceCallback(new StateListener() {
				@Override
				public void onStateChanged(boolean playing) {
					// false pauses the video, true plays it.
					if (playing == false) {
                        if (shader != null)
                            shader.pauseVideo();
                    } else {
                        if (shader != null)
                            shader.playVideo();
                    }
				}
            });
	    } catch (Exception e) {
	    	AppUtils.logException(e);
	    }
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0);
    }
}
