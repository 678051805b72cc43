/*
 * Draws a shader effect that reads two asset textures, with no touch handling. onSurfaceCreated
 * builds the ShaderRenderer and attaches the textures, onSurfaceChanged sets the viewport and
 * resolution, and onDrawFrame clears and draws.
 */
package com.zenvavex.coffeelife.services.terminator;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TerminatorRenderer extends BaseGlRenderer {
    /**
     * Built in onSurfaceCreated; onDrawFrame and onSurfaceChanged call it without a null check, so
     * they depend on that callback running first.
     */
    ShaderRenderer shader = null;
    public TerminatorRenderer() {
        this(0, 0, null);
    }

    public TerminatorRenderer(int width, int height, Bitmap bitmap) {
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
    public void onDrawFrame(GL10 unused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        shader.draw();
        // A 100 ms pause per frame limits drawing to about 10 frames per second.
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
        if (shader != null) {
            shader.release();
        }
        // No resolution is set here; it reaches the shader only through onSurfaceChanged.
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/terminator.sh");
        shader.setPeriod(60);
        // The textures are loaded again from assets on every surface creation and bound as
        // channels 0 and 1 of the new shader.
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/endscene_1.jpg"));
        shader.setChannel1Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/colors_noise.png"));
        GLES20.glClearColor(1, 1, 1, 0);
    }
}
