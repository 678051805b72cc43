/*
 * Renders a full-screen shader animation over a background image the user may choose.
 * onSurfaceCreated picks the bitmap and builds the shader with it as its first texture,
 * onSurfaceChanged passes the surface size, and onDrawFrame clears and draws. Only
 * onSurfaceCreated assigns the shader, so it must run before the other two.
 */
package com.zenvavex.coffeelife.services.sparks;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SparksRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public SparksRenderer() {
        this(0, 0, null);
    }

    public SparksRenderer(int width, int height, Bitmap backgroundBitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    public void release() {

    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0,  0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

        // The 50 ms pause after each frame caps drawing at 20 frames per second.
        SystemClock.sleep(50);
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
        super.onSurfaceCreated(glUnused, config);

        if (shader != null) {
            shader.release();
        }

        // The bundled image is the default; it stays when the saved path is empty or when loading
        // that file yields null.
        backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.fire_city);
        String imagePath = AppUtils.getPrefString("WallPaperSparksThemeBackground");
        if (imagePath.length() != 0) {
            Bitmap backgroundBitmap = AppUtils.loadBitmapFromFile(imagePath);
            if (backgroundBitmap != null) {
                // The replaced default is recycled after a 100 ms delay instead of at once, and
                // the field then takes the loaded file.
                if (this.backgroundBitmap != null) {
                    AppUtils.recycleBitmapDelayed(this.backgroundBitmap, 100);
                    this.backgroundBitmap = null;
                }
                this.backgroundBitmap = backgroundBitmap;
            }
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/sparks.sh");
        // The local bitmap from the block above is out of scope here, so this passes the field,
        // whichever image won.
        shader.setChannel0Bitmap(backgroundBitmap);

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
