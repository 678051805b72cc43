/*
 * Draws a full-screen starfield shader and a textured, lit globe with OpenGL ES 2.0.
 * onSurfaceCreated builds the sphere meshes, both shader programs, the earth texture and the
 * camera, and onSurfaceChanged sets the camera projection. Each onDrawFrame draws the stars with
 * depth testing off, then draws the globe with it on, and turns it off again. The width and height
 * used for the viewport and the resolution uniform are set only by resize, not by
 * onSurfaceChanged.
 */
package com.zenvavex.coffeelife.scene;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.ModelShaderProgram;
import com.zenvavex.coffeelife.util.gl.QuadGeometry;
import com.zenvavex.coffeelife.util.gl.ShaderRenderer;
import com.zenvavex.coffeelife.util.gl.Texture;
import com.zenvavex.coffeelife.util.gl.TextureParams;
import com.zenvavex.coffeelife.util.gl.Mesh;
import com.zenvavex.coffeelife.util.gl.Vector3;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EarthRenderer extends BaseGlRenderer {
    protected int width = 0;
    protected int height = 0;

    private ModelShaderProgram earthProgram;


    private Mesh earthMesh = null;
    private Mesh atmosphereMesh = null;

    private Texture earthTexture = null;
    ShaderRenderer starsProgram = null;

    private ArrayList<ModelShaderProgram> programList = new ArrayList<>();

    float[] lightColor = {1, 1, 1, 1};
    float[] materialEmissive = {0, 0, 0, 0};
    float[] ambientColor = {0.1f, 0.1f, 0.1f, 1f};
    float[] lightPos = {0, 0, 6, 1};
    float[] earthPos = {0, 0, 0};
    Vector3 eyePos = new Vector3(0, 0, 6);

    private Camera2 camera;

    @Override
    public void release() {
        // Frees only the earth texture; nulling the field makes a second call do nothing.
        if (earthTexture != null) {
            earthTexture.release();
            earthTexture = null;
        }
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // Passed to the earth shader as iResolution; the third component is 1.
        resolution = new float[]{width, height, 1};
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Every touch is reported as handled, and the scene does not change.
        return true;
    }

    float lastTouchX = -1;
    float lastTouchY = -1;

    private float[] resolution;

    int offsetX = 0;
    int offsetY = 0;


    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT |
                GLES20.GL_STENCIL_BUFFER_BIT |
                GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);
        // The sun position sent to the star shader is the fixed point (0, 0, 6) run through the
        // camera MVP, so it follows the globe's spin. It uses the previous frame's matrix, because
        // updateMvp runs later in this method.
        Vector3 sunPos = eyePos.transform(camera.getModelViewProjection());
        starsProgram.useProgram();
        starsProgram.setUniform("light_pos", sunPos);
        starsProgram.setFloatUniform("earth_pos", earthPos);
        starsProgram.draw();

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);



        // Advances the spin and recomputes the MVP before applyTo copies it into the earth
        // program.
        camera.updateMvp(width, height);
        // Texture unit 0 must match the value given to diffuseSampler below.
        earthTexture.bind(0);

        earthProgram.useProgram();
        camera.applyTo(earthProgram);

        earthProgram.setIntUniform("diffuseSampler", new int[]{0});
        earthProgram.setFloatUniform("LightPosW", lightPos);
        earthProgram.setFloatUniform("LightColor", lightColor);
        earthProgram.setFloatUniform("LightColor", lightColor);
        earthProgram.setFloatUniform("Ambient", ambientColor);
        earthProgram.setFloatUniform("MaterialEmissive", materialEmissive);
        earthProgram.setFloatUniform("MaterialDiffuse", lightColor);
        earthProgram.setFloatUniform("MaterialSpecular", lightColor);
        earthProgram.setFloatUniform("MaterialShininess", new float[]{50});
        // The model matrix and the eye position are passed separately for world-space lighting;
        // EyePosW receives the 4-element array whose w was set to 1 by setEyePosition.
        earthProgram.setFloatUniform("ModelMatrix", camera.getModelMatrix());
        earthProgram.setFloatUniform("EyePosW", camera.getEyePosition());
        earthProgram.setFloatUniform("iResolution", resolution);

        earthMesh.drawAttributes(earthProgram.getPositionLocation(), earthProgram.getNormalLocation(), earthProgram.getTexCoordLocation());

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        camera.resize(width, height);
        ModelShaderProgram.setViewport(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        QuadGeometry earth = QuadGeometry.createSphere(1.0f, 32, 32);
        earthMesh = new Mesh(earth.vertices, earth.indices, 4, true, true, -1);
        QuadGeometry at = QuadGeometry.createSphere(1.1f, 32, 32);
        atmosphereMesh = new Mesh(at.vertices, at.indices, 4, true, true, -1);

        starsProgram = new ShaderRenderer("shadertoy/vertex.sh", "shadertoy/stars_frag.sh");
        // Reads the width and height fields as they are at this point; they stay 0 unless resize
        // has already run.
        starsProgram.setResolution(width, height);
        starsProgram.setChannel0Bitmap(AppUtils.loadAssetBitmap("earth/texture/real_sun.png"));
        earthProgram = new ModelShaderProgram("earth/texturedDiffuse.vert", "earth/texturedDiffuse.frag");


        TextureParams textureParams = new TextureParams();
        textureParams.magFilter = GLES20.GL_LINEAR;
        textureParams.minFilter = GLES20.GL_LINEAR;
        textureParams.setWrap(GLES20.GL_CLAMP_TO_EDGE);
        textureParams.format = GLES20.GL_RGBA;
        earthTexture = Texture.createTextureScaled(AppUtils.loadAssetBitmap("earth/texture/earth_no_clouds.jpg"), textureParams, 0);

        camera = new Camera2();
        // Puts the eye 4 units out on z; reset then builds the model matrix from this offset and
        // the fixed tilt.
        camera.setEyePosition(new float[] {0, 0, 4f});
        camera.reset();
    }
}
