/*
 * Draws a full-screen shader program through ShaderRenderer over a background picture, optionally
 * with a video, and passes touch positions to the shader. setSource and setFilePath save the
 * background and video paths as preferences, and onSurfaceCreated reads them back when it builds
 * the shader. onDrawFrame hands any pending background bitmap to the shader, and a registered
 * StateListener pauses or plays the video.
 */
package com.zenvavex.coffeelife.services.wallpaper.rain;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.services.StateListener;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RainThemeRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;
    /**
     * Passed to the ShaderRenderer constructor, and when true it turns on the shader's fallback;
     * it is read only in onSurfaceCreated.
     */
    boolean animated = false;

    public RainThemeRenderer() {
        this(false);
    }

    public RainThemeRenderer(int w, int h, Bitmap initBmp, boolean animated) {
        surfaceWidth = w;
        surfaceHeight = h;
        backgroundBitmap = initBmp;
        this.animated = animated;

        filePath = AppUtils.getPrefString("WallPaperRainScreenThemeVideo");
    }

    public RainThemeRenderer(boolean animated) {
        this(0,0,null, animated);
    }

    @Override
    public void release() {
        if (shader!=null) {
            shader.release();
        }
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width; surfaceHeight = height;
    }

    @Override
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);

        // The parent receives the value as given; only the preference and the video load see null
        // replaced by an empty string.
        if (filePath==null) {
            filePath = "";
        }

        AppUtils.putString("WallPaperRainScreenThemeVideo", filePath);

        // Before the first surface there is no shader, so only the preference changes; a failed
        // video load is ignored.
        try {
            if (shader != null) shader.loadVideo(filePath);
        } catch (IOException e) {
        }
    }

    @Override
    public void notifyCallback(boolean state) {
        super.notifyCallback(state);

        if (shader!=null) {
            shader.setVideoSoundEnabled(state);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        if (shader==null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        int width = surfaceWidth;
        int height = surfaceHeight;

        // Shader coordinates have their origin at the bottom
        shader.setMouse(x, surfaceHeight-y);

        return true;
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
        // Saved as the background path, which onSurfaceCreated loads the next time the surface is
        // created.
        AppUtils.putString("WallPaperRainScreenThemeBackground", source);
    }

    /**
     * Takes effect only when onSurfaceCreated next builds the shader.
     */
    public void markAnimated() {
        animated = true;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {

        // A non-null, non-recycled bitmap left in the field is bound to channel 0 once, then the
        // field is cleared so later frames skip this step.
        if (backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
            shader.setChannel0Bitmap(backgroundBitmap);
            backgroundBitmap = null;
        }

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();

        SystemClock.sleep(20);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        surfaceWidth = width; surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        shader.setResolution(surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        super.onSurfaceCreated(glUnused, config);

        // The bundled drawable is the default background; it is replaced by the saved file only if
        // that file yields a bitmap, and the default is then recycled after 100 ms.
        backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.shanghai);

        String bkgFile = AppUtils.getPrefString("WallPaperRainScreenThemeBackground");
        if (bkgFile.length()!=0) {
            Bitmap bmp = AppUtils.loadBitmapFromFile(bkgFile);
            if (bmp!=null) {
                if (backgroundBitmap!=null) {
                    AppUtils.recycleBitmapDelayed(backgroundBitmap, 100);
                    backgroundBitmap = null;
                }
                backgroundBitmap = bmp;
            }
        }

        if (shader!=null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/diffuse_effect.sh", animated);
        shader.setChannel0Bitmap(backgroundBitmap);

        if (animated) {
            shader.enableFallback();
        }

        try {
            try {
                filePath = AppUtils.getPrefString("WallPaperRainScreenThemeVideo");
                // An empty saved path means no video is loaded; an IOException from the load is
                // ignored.
                if (filePath.length()!=0) {
                    shader.loadVideo(filePath);
                }
            } catch (IOException e) {
            }

            // The listener pauses the video when the state turns false and plays it when true, and
            // it checks the shader for null on each call.
            setServiceCallback(new StateListener() {
                @Override
                public void onStateChanged(boolean state) {
                    if (!state) {
                        if (shader!=null) {
                            shader.pauseVideo();
                        }
                    } else {
                        if (shader!=null) {
                            shader.playVideo();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any other exception from the video load or callback registration is logged, and
            // creation goes on to set the clear color.
            AppUtils.logException(e);
        }


        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }


}
