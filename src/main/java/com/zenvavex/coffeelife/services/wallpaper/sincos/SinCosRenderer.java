/*
 * Renders a full-screen shader effect for a wallpaper. onSurfaceCreated replaces any previous
 * ShaderRenderer with a fresh one. onSurfaceChanged stores the size, sets the viewport and hands
 * the size to the shader. onDrawFrame clears colour, depth and stencil, draws and then sleeps.
 */
package com.zenvavex.coffeelife.services.wallpaper.sincos;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SinCosRenderer extends BaseGlRenderer {


        ShaderRenderer shader = null;

        public SinCosRenderer() {
            this(0,0,null);
        }


        public SinCosRenderer(int width, int height, Bitmap backgroundBitmap)
        {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.backgroundBitmap = backgroundBitmap;
        }

        @Override
        public void release() {

        }

        @Override
        public void	resize(int w, int h)
        {
            // Only the fields change. The viewport picks them up on the next frame, but the
            // shader's resolution follows only onSurfaceChanged.
            this.surfaceWidth = w;
            this.surfaceHeight = h;
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            // Redraw background color
            GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            shader.draw();
            // The 10 ms sleep after each frame keeps the loop to at most about 100 frames per
            // second.
            SystemClock.sleep(10);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
            // This is the only place the shader is told the surface size.
            shader.setResolution(this.surfaceWidth, this.surfaceHeight);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl,config);
            // Releases the previous shader before a new one is built for the new surface.
            if(shader!=null)
                shader.release();

            shader  = new ShaderRenderer("shadertoy/vertex.sh","shadertoy/math_sincos.sh");
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        }


}
