/*
 * Draws a tinted shader effect over two asset textures, with the tint chosen by the user and kept
 * in preferences. setColorName saves the colour under a preference key; onSurfaceCreated reads it
 * back into the inherited pixelData, falling back to defaultColor, and onDrawFrame sends pixelData
 * to the shader before each draw. A saved colour is read back here when the surface is next
 * created.
 */
package com.zenvavex.coffeelife.services.toddler;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ToddlerRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;
    /**
     * Fallback tint used when no colour is saved or the saved text is not a valid integer.
     */
    float[] defaultColor = { 0.4706f, 0.6353f, 0.9137f };
    public ToddlerRenderer() {
        this(0, 0, null);
    }

    public ToddlerRenderer(int width, int height, Bitmap bitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
    }

    @Override
    public void resize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void setColorName(String colorName) {
        super.setColorName(colorName);
        AppUtils.putString("WallPaperToddlerThemeColor", colorName);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The tint is pushed every frame, so any change to pixelData shows on the next draw.
        shader.setColor(pixelData);
        shader.draw();
        // 100 ms per frame keeps drawing near 10 frames per second.
        SystemClock.sleep(100);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        shader.setResolution(surfaceWidth, surfaceHeight);
    }
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);

        // Saved theme colour is stored as an int string; fall back to the default if unusable
        pixelData = defaultColor;
        String colorString = AppUtils.getPrefString("WallPaperToddlerThemeColor");
        // An empty string skips parsing; text such as "blue" throws NumberFormatException and the
        // catch restores the default.
        if (colorString.length() != 0) {
            try {
                int color = Integer.parseInt(colorString);
                pixelData = AppUtils.intToFloatArray(color);
            }
            catch (Exception e) {
                pixelData = defaultColor;
            }
        }

        if (shader != null) {
            shader.release();
        }
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/ugly.sh");
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/toddler_light.png"));
        shader.setChannel1Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/colors_noise.png"));
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
