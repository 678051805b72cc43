/*
 * Renders one half of a two-part wallpaper as a shader over a background bitmap, optionally
 * playing a saved video through the same shader. setFilePath and setSource save paths to
 * preferences, and onSurfaceCreated reads them back to pick the background, build a new
 * ShaderRenderer and load the video. onDrawFrame uploads any pending bitmap, clears, draws and
 * sleeps. A screen-state listener pauses the video while the screen is off and plays it when the
 * screen is on.
 */
package com.zenvavex.coffeelife.services.wallpaper.lovers;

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

public class LoversLeftRenderer extends BaseGlRenderer
{
    ShaderRenderer		shader = null;
    boolean	videoEnabled = false;

    public LoversLeftRenderer() {
        this(false);
    }

    public LoversLeftRenderer(int width, int height, Bitmap bgBitmap, boolean enableVideo)
    {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = bgBitmap;
        this.videoEnabled = enableVideo;
        this.filePath = AppUtils.getPrefString("WallPaperLoversLeftVideo");
    }

    public LoversLeftRenderer(boolean enableVideo)
    {
        this(0, 0, null, enableVideo);
    }

    @Override
    public void release(){
        if(shader!=null)
            shader.release();
    }


    @Override
    public void	resize(int w, int h)
    {
        this.surfaceWidth = w;
        this.surfaceHeight = h;
    }


    @Override
    public void setFilePath(String p) {
        super.setFilePath(p);
        // A null path is stored as an empty string, which onSurfaceCreated treats as no video.
        if (p == null){
            p = "";
        }
        AppUtils.putString("WallPaperLoversLeftVideo", p);
        try {
            // With no shader yet, onSurfaceCreated loads the saved path. A failed load is ignored.
            if (shader != null) shader.loadVideo(p);
        }catch (IOException e){


        }
    }

    @Override
    public void notifyCallback(boolean p) {
        super.notifyCallback(p);
        if (shader != null) {
            // Turns video sound on or off. With no shader yet, only the base class sees the flag.
            shader.setVideoSoundEnabled(p);
        }
    }

    @Override
    public void setSource(String p){
        super.setSource(p);
        // Saved under the key that onSurfaceCreated reads to replace the bundled background image.
        AppUtils.putString("WallPaperLoversLeftBackground", p);
    }


    public void	enableVideo() {
        // Has no effect on a shader that is already built. The flag is read only when
        // onSurfaceCreated creates the next one.
        this.videoEnabled = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // A bitmap still held in the field goes to channel 0 once, then the field is cleared
            // so later frames skip this step. A recycled bitmap is skipped but left in place.
            shader.setChannel0Bitmap(backgroundBitmap);
            backgroundBitmap = null;
        }


        // Redraw background color
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        shader.draw();
        // The 10 ms pause after each frame holds the loop to at most about 100 frames per second.
        SystemClock.sleep(10);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        shader.setResolution(this.surfaceWidth, this.surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        super.onSurfaceCreated(gl,config);
        // The bundled image is the default. A saved file replaces it only when that file decodes
        // to a non-null bitmap, so a bad path keeps the default.
        this.backgroundBitmap  = AppUtils.loadRawBitmap(R.drawable.lovers);

        String backgroundFile = AppUtils.getPrefString("WallPaperLoversLeftBackground");
        if (backgroundFile.length() != 0) {
            Bitmap backgroundBitmap  = AppUtils.loadBitmapFromFile(backgroundFile);
            if (backgroundBitmap != null) {
                if (this.backgroundBitmap != null) {
                    // The default bitmap that is being replaced is passed on for a delayed recycle
                    // rather than kept.
                    AppUtils.recycleBitmapDelayed(this.backgroundBitmap, 100);
                    this.backgroundBitmap = null;
                }
                this.backgroundBitmap = backgroundBitmap;
            }
        }


        if (shader != null)
            shader.release();

        // videoEnabled is read here, so it must be set before the surface is created. The fallback
        // is turned on only when video is enabled.
        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/lovers_left.sh", videoEnabled);
        shader.setChannel0Bitmap(this.backgroundBitmap);
        if (videoEnabled)
            shader.enableFallback();

        try {
            // A failed video load is swallowed by the inner catch, so the screen listener below
            // still gets registered. The outer catch logs any other exception.
            try {
                this.filePath = AppUtils.getPrefString("WallPaperLoversLeftVideo");
                if (this.filePath.length() != 0) {
                    shader.loadVideo(this.filePath);
                }
            }catch (IOException e){
            }
            setServiceCallback(new StateListener() {
                @Override
                public void onStateChanged(boolean isScreenOn) {
                    if (!isScreenOn) {
                        if (shader != null)
                            shader.pauseVideo();
                    } else {
                        if (shader != null)
                            shader.playVideo();
                    }
                }
            });

        }catch (Exception e){
            AppUtils.logException(e);
        }
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
