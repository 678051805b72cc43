/*
 * Renders a shader over a background image, optionally with video. It saves the chosen video path
 * and background source in app preferences, so they are reloaded whenever the surface is created.
 * onSurfaceCreated picks the image, builds the ShaderRenderer, loads the saved video and registers
 * a listener that pauses or plays it. onDrawFrame hands a pending bitmap to the shader once and
 * then clears it. onSurfaceChanged and onDrawFrame use the shader unchecked, so they rely on
 * onSurfaceCreated having run.
 */
package com.zenvavex.coffeelife.services.beautifultimes;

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

public class BeautifulTimesRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;
    /**
     * Passed to the ShaderRenderer constructor, and it decides whether the fallback is enabled. A
     * change only takes effect at the next surface creation.
     */
    boolean videoEnabled = false;

    public BeautifulTimesRenderer() {
        this(false);
    }

    public BeautifulTimesRenderer(int width, int height, Bitmap bitmap, boolean video) {
        surfaceWidth = width;
        surfaceHeight = height;
        backgroundBitmap = bitmap;
        videoEnabled = video;
        // Reads from preferences here so that filePath holds the saved video path before any
        // surface exists.
        filePath = AppUtils.getPrefString("WallPaperBeautifulTimesThemeVideo");
    }

    public BeautifulTimesRenderer(boolean video) {
        this(0, 0, null, video);

    }

    @Override
    public void release() {
        if (null != shader) {
            shader.release();
        }
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void setFilePath(String path) {
        super.setFilePath(path);
        // A null path is stored as an empty string, which onSurfaceCreated treats as no video.
        if (null == path)
            path = "";
        AppUtils.putString("WallPaperBeautifulTimesThemeVideo", path);
        // Before onSurfaceCreated has built the shader, it loads the saved path itself. A failed
        // load is ignored, but the path stays saved and is tried again on the next surface creation.
        try {
            if (shader != null) shader.loadVideo(path);
        } catch (IOException e) {

        }
    }

    @Override
    public void notifyCallback(boolean callback) {
        super.notifyCallback(callback);
        if (null != shader) {
            // The callback flag is passed to the shader as its video sound setting.
            shader.setVideoSoundEnabled(callback);
        }
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
        AppUtils.putString("WallPaperBeautifulTimesThemeBackground", source);
    }

    @Override
    public boolean isLoaded() {
        // Reports false before the shader exists; after that it returns the shader's hasFailed
        // result unchanged.
        if (null != shader)
            return shader.hasFailed();
        return false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 核心注意fbo都要设置
        // 更换壁纸背景，这里应该有个去掉旧的代码。
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            // The bitmap is handed over once, and the field is then cleared so later frames skip
            // this upload. A recycled bitmap is never passed.
            shader.setChannel0Bitmap(backgroundBitmap);
            backgroundBitmap = null;
        }

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        SystemClock.sleep(10L);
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

        // The built-in clock background is the default. A saved background file replaces it only
        // if the file decodes to a non-null bitmap.
        backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.clock_back);

        String path = AppUtils.getPrefString("WallPaperBeautifulTimesThemeBackground");
        if (0 != path.length()) {
            Bitmap bitmap = AppUtils.loadBitmapFromFile(path);
            if (null != bitmap) {
                if (null != backgroundBitmap) {
                    // The replaced default is recycled after a delay of 100 through
                    // recycleBitmapDelayed, not immediately.
                    AppUtils.recycleBitmapDelayed(backgroundBitmap, 100);
                    backgroundBitmap = null;
                }
                backgroundBitmap = bitmap;
            }
        }

        if (null != shader) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex_3.0.sh", "shadertoy/beautiful_times.sh", videoEnabled);

        // backgroundBitmap stays set after this, so the first onDrawFrame passes the same bitmap
        // to the shader again and then clears it.
        shader.setChannel0Bitmap(backgroundBitmap);

        if (videoEnabled)
            shader.enableFallback();

        try {
            try {
                filePath = AppUtils.getPrefString("WallPaperBeautifulTimesThemeVideo");
                // An empty saved path means no video is loaded. A load failure is swallowed and
                // setup continues.
                if (0 != filePath.length())
                    shader.loadVideo(filePath);
            } catch (IOException e) {

            }
            setServiceCallback(new StateListener() {
                @Override
                public void onStateChanged(boolean state) {
                    // The listener pauses the video when the state is false and plays it when the
                    // state is true.
                    if (!state) {
                        if (null != shader)
                            shader.pauseVideo();
                    } else {
                        if (null != shader)
                            shader.playVideo();
                    }
                }
            });
        } catch (Exception e) {
            // Any other exception from video setup or listener registration is logged instead of
            // ending surface creation, so the clear colour is still set.
            AppUtils.logException(e);
        }

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
