/*
 * Renders a full-screen shader animation from two bundled textures, with a tap zone that toggles a
 * shader state kept across restarts. onSurfaceCreated builds the shader and restores the saved
 * touch count, onSurfaceChanged passes the surface size, onDrawFrame clears and draws, and
 * handleTouch advances the count and saves its parity. The shader is only assigned in
 * onSurfaceCreated, so that call must precede drawing and resizing.
 */
package com.zenvavex.coffeelife.services.starcloud;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StarCloudRenderer extends BaseGlRenderer {
    ShaderRenderer shader = null;

    public StarCloudRenderer() {
        this(0, 0, null);
    }

    public StarCloudRenderer(int width, int height, Bitmap backgroundBitmap) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    public void release() {
        if (shader != null) {
            shader.release();
        }
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Touches arriving before the shader exists are consumed without effect; every path
        // returns true.
        if (shader == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击右上角切换
            if (event.getX() > surfaceWidth*0.86 && event.getY() < surfaceHeight * 0.14) {
                shader.onTouch();
                // Only the count modulo 2 is stored, so the saved value is 0 or 1 and a reload
                // restores only which of the two states was showing.
                AppUtils.putInt("WallPaperStarCloudTime", shader.getTouchCount() % 2);
            }
        }

        return true;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0,  0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        shader.draw();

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
        super.onSurfaceCreated(glUnused, config);

        if (shader != null) {
            shader.release();
        }

        shader = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/star_cloud.sh");
        shader.setChannel0Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/noise.png"));
        shader.setChannel1Bitmap(AppUtils.loadAssetBitmap("shadertoy/texture/pirates_wave.jpg"));

        int time = AppUtils.getPrefInt("WallPaperStarCloudTime");
        // A stored -1 leaves the new shader's own touch count unchanged.
        if (time != -1) {
            shader.setTouchCount(time);
        }

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }
}
