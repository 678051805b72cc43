/*
 * Draws a tinted shader effect whose tint the user picks and the app keeps in preferences.
 * setColorName stores the colour under a preference key, onSurfaceCreated parses it back into the
 * inherited pixelData or uses defaultColor, and onDrawFrame hands pixelData to the shader before
 * every draw. onSurfaceChanged supplies the viewport and shader resolution.
 */
package com.zenvavex.coffeelife.services.umbrellar;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UmbrellarRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;
    /**
     * Tint used when the preference is empty or cannot be parsed as an int.
     */
    float[] defaultColor = { 0.3647059f, 1, 0.5254902f };
    public UmbrellarRenderer() {
        this(0, 0, null);
    }

    public UmbrellarRenderer(int width, int height, Bitmap bitmap) {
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
        // Saved as given, so onSurfaceCreated can parse it only if colorName holds an integer
        // string such as "-16711936".
        AppUtils.putString("WallPaperUmbrellarThemeColor", colorName);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Sending the tint each frame means a new pixelData value takes effect on the next draw.
        shader.setColor(pixelData);
        shader.draw();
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
        String colorString = AppUtils.getPrefString("WallPaperUmbrellarThemeColor");
        if (colorString.length() != 0) {
            try {
                // A string like "12ab" makes parseInt throw, and the catch restores the default
                // tint; failures inside intToFloatArray land there too.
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
                "shadertoy/umbrellar.sh");
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
