/*
 * Draws a full-screen shader program through ShaderRenderer over a background picture and passes
 * touch positions to the shader. onSurfaceCreated picks the picture, builds the shader with it as
 * channel 0 and sets the resolution. onSurfaceChanged updates the size, onDrawFrame clears, draws
 * and sleeps, and handleTouch writes the pointer into the shader. surfaceHeight is used by both
 * drawing and touch handling, because it flips touch coordinates.
 */
package com.zenvavex.coffeelife.services.wallpaper.fire;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FireRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;

    public FireRenderer() {
        this(0,0,null);
    }

    public FireRenderer(int w, int h, Bitmap initBmp) {
        surfaceWidth = w;
        surfaceHeight = h;
        backgroundBitmap = initBmp;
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
    public boolean handleTouch(MotionEvent event) {
        if (shader==null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }

        // With a 1920 pixel tall surface, a touch at y 100 reaches the shader as 1820.
        float x = event.getX();
        float y = event.getY();

        // Shader coordinates have their origin at the bottom
        shader.setMouse(x, surfaceHeight-y);

        return true;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();
        // 50 ms per frame keeps the rate under 20 frames per second.
        SystemClock.sleep(50);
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

        if (shader!=null) {
            shader.release();
        }

        // The bundled drawable is the default, kept unless the saved file path below yields a
        // bitmap.
        backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.dragon);

        String bkgFile = AppUtils.getPrefString("WallPaperFireThemeBackground");
        if (bkgFile.length()!=0) {
            Bitmap bmp = AppUtils.loadBitmapFromFile(bkgFile);
            if (bmp!=null) {
                // The replaced default is recycled after a 100 ms delay rather than at once.
                if (backgroundBitmap!=null) {
                    AppUtils.recycleBitmapDelayed(backgroundBitmap, 100);
                    backgroundBitmap = null;
                }
                backgroundBitmap = bmp;
            }
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/fire.sh");
        shader.setChannel0Bitmap(backgroundBitmap);
        shader.setResolution(surfaceWidth, surfaceHeight);

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }


}
