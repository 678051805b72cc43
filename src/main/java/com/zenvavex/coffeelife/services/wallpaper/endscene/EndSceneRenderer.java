/*
 * Draws a full-screen shader program through ShaderRenderer on a GLES 2.0 surface, feeding it four
 * images from the assets as input channels 0 to 3. onSurfaceCreated builds the shader and loads
 * the images, and onSurfaceChanged sets its resolution. onDrawFrame clears, draws and sleeps, so
 * both frames and size changes need the shader to exist first.
 */
package com.zenvavex.coffeelife.services.wallpaper.endscene;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EndSceneRenderer extends BaseGlRenderer {

    ShaderRenderer shader = null;

    public EndSceneRenderer() {
        this(0,0,null);
    }

    public EndSceneRenderer(int w, int h, Bitmap initBmp) {
        surfaceWidth = w;
        surfaceHeight = h;
        backgroundBitmap = initBmp;
    }

    @Override
    public void release() {

    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width; surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();
        // 100 ms per frame caps drawing below 10 frames per second.
        SystemClock.sleep(100);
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

        // Drops the shader left from an earlier surface before building a new one.
        if (shader!=null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/endscene.sh");
        // Each asset image is loaded and bound to its own channel, in the order 0, 1, 2, 3.
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/woodblock.jpg"));
        shader.setChannel1Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/endscene_1.jpg"));
        shader.setChannel2Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/endscene_0.jpg"));
        shader.setChannel3Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/pirates_wave.jpg"));

        // White with zero alpha, the color every later glClear fills with.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }


}
