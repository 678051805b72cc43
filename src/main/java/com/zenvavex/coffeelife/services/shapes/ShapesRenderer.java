/*
 * Renders a 3D shapes shader built from the shadertoy/vertex.sh and shadertoy/shapes3d.sh assets.
 * onSurfaceCreated releases any earlier ShaderRenderer and builds a new one, onSurfaceChanged
 * passes it the surface size as its resolution, and onDrawFrame clears the buffers and draws. The
 * shader field must be set by onSurfaceCreated before either of the other callbacks runs.
 */
package com.zenvavex.coffeelife.services.shapes;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class implements our custom renderer. Note that the GL10 parameter passed in is unused
 * for OpenGL ES 2.0 renderers -- the static class GLES20 is used instead.
 */
public class ShapesRenderer extends BaseGlRenderer {
	ShaderRenderer shader = null;
	public ShapesRenderer() {
		this(0, 0, null);
	}

	public ShapesRenderer(int width, int height,
    		Bitmap bitmap) {
    	surfaceWidth = width;
    	surfaceHeight = height;
    	backgroundBitmap = bitmap;
    }

    @Override
    public void release() {
    	// Guarded because release can be called before onSurfaceCreated has made the shader.
    	if (shader != null)
    		shader.release();
    }

    @Override
    public void resize(int width, int height) {
    	surfaceWidth = width;
    	surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        shader.draw();
        // Sleeps 30 ms after each frame, so the loop runs at most about 33 frames per second.
        SystemClock.sleep(30);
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
    	super.onSurfaceCreated (glUnused, config);
    	if (shader != null)
    		shader.release();
        shader = new ShaderRenderer(
                "shadertoy/vertex.sh",
                "shadertoy/shapes3d.sh");
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0);
    }
}
