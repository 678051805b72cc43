/*
 * Renders an interactive water wallpaper. Touches are turned into clip-space drops and queued
 * under a lock. On the GL thread, onDrawFrame drains the queue, and each drop is rendered into
 * waterBufferB and swapped into waterBufferA. waterBufferA always holds the latest simulation
 * state. loadCsrfToken then draws the water grid in two culled passes over the background, sky,
 * caustics and video textures. After drawing, it advances the simulation three steps and
 * recomputes normals and caustics for the next frame. onSurfaceCreated must run first to build the
 * shaders, meshes and buffers, and onSurfaceChanged fills the viewport that every offscreen render
 * uses.
 */
package com.zenvavex.coffeelife.services.waterwave;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.services.StateListener;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.Camera2;
import com.zenvavex.coffeelife.util.gl.CubeMap;
import com.zenvavex.coffeelife.util.gl.FallbackSource;
import com.zenvavex.coffeelife.util.gl.Mesh;
import com.zenvavex.coffeelife.util.gl.ModelShaderProgram;
import com.zenvavex.coffeelife.util.gl.QuadGeometry;
import com.zenvavex.coffeelife.util.gl.RenderCallback;
import com.zenvavex.coffeelife.util.gl.Texture;
import com.zenvavex.coffeelife.util.gl.TextureParams;
import com.zenvavex.coffeelife.util.gl.Vector3;
import com.zenvavex.coffeelife.util.gl.VideoTexture;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WaterWaveRenderer extends BaseGlRenderer {

    /**
     * Created in onSurfaceCreated. Its projection is set in onSurfaceChanged and its model matrix
     * is updated on every frame.
     */
    private Camera2 camera;

    /**
     * Decides which programs onSurfaceCreated builds and whether each frame binds the water
     * textures and sets the water uniforms.
     */
    boolean useWaterShaders = true;

    /**
     * Ping-pong pair: every pass reads A and renders into B, then swaps them, so A always holds
     * the newest state.
     */
    Texture waterBufferA = null;
    Texture waterBufferB = null;
    Texture backgroundTexture = null;

    /**
     * (2, 2, -1) has length 3, so this normalizes to (2/3, 2/3, -1/3).
     */
    Vector3 lightDirection = new Vector3(2, 2, -1).normalize();
    Texture causticsBuffer = null;

    /**
     * Index 0 uses the above-water fragment shader and index 1 the under-water one.
     */
    ModelShaderProgram[] renderShaders = new ModelShaderProgram[2];

    ModelShaderProgram causticsShader;
    ModelShaderProgram dropShader;
    ModelShaderProgram updateShader;
    ModelShaderProgram normalShader;

    Mesh waterMesh;
    Mesh screenMesh;
    CubeMap skybox;

    private float[] lightWeights = new float[]{2.0f / 3.0f, 1.0f / 3.0f, 2.0f / 3.0f};
    private float[] lightInView = new float[3];

    Vector3 eyePosition = new Vector3(0, -4, 2e-16);

    static float[] colorGreen = {0.20f, 1.00f, 0.20f};
    static float[] colorOrange = {0.70f, 0.40f, 0.20f};
    static float[] colorRed = {0.90f, 0.00f, 0.00f};
    static float[] colorYellow = {0.90f, 0.80f, 0.10f};
    static float[] colorBlack = {0.0f, 0.0f, 0.0f};

    /**
     * Stops loadCsrfToken from running again while a frame is still in progress. It is reset in a
     * finally block, so an exception does not block later frames.
     */
    boolean rendering = false;

    /**
     * When this is set and video sound is off, onSurfaceCreated uses FallbackSource; otherwise it
     * uses VideoTexture.
     */
    boolean preferVideo = false;

    /**
     * Filled by onSurfaceChanged with the full surface size and passed to every offscreen render.
     */
    int[] viewport = new int[4];

    /**
     * Touch input adds drops and the GL thread polls them; both sides lock on this list.
     */
    private ArrayList<Drop> pendingDrops = new ArrayList<>();

    RenderCallback dropCallback = new DropCallback(this);

    /**
     * Scales the per-texel delta that the update and normal shaders receive.
     */
    float timeStep = 1.0f;
    RenderCallback updateCallback = new UpdateCallback(this);
    RenderCallback normalCallback = new NormalCallback(this);
    RenderCallback causticsCallback = new CausticsCallback(this);

    public WaterWaveRenderer() {
        this(0, 0);
    }

    public WaterWaveRenderer(int surfaceWidth, int surfaceHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;

        filePath = AppUtils.getPrefString("WallPaperWaterWaveThemeVideo");
    }

    private void applyDrop(float x, float y, float radius, float strength) {
        // Renders the drop into B, reading from A, then swaps the buffers and recomputes normals
        // so the new ripple is shaded on the next draw.
        waterBufferB.render(dropCallback, this.viewport, x, y, radius, strength);
        waterBufferB.swapContents(waterBufferA);
        computeNormals();
    }

    // Transforms the light weights by the rows of the view matrix
    private void updateLightDirection() {
        float[] matrix = camera.getModelMatrix();
        lightInView[0] = matrix[0] * lightWeights[0] + matrix[1] * lightWeights[1] + matrix[2] * lightWeights[2];
        lightInView[1] = matrix[4] * lightWeights[0] + matrix[5] * lightWeights[1] + matrix[6] * lightWeights[2];
        lightInView[2] = matrix[8] * lightWeights[0] + matrix[9] * lightWeights[1] + matrix[10] * lightWeights[2];
    }

    /**
     * Three update steps per frame move the waves three times as far as one step would. Normals
     * are computed from the final heightfield, and caustics are computed from those normals.
     */
    private void updateWater() {
        stepSimulation();
        stepSimulation();
        stepSimulation();
        computeNormals();
        renderCaustics();
    }

    private void renderCaustics() {
        causticsBuffer.render(causticsCallback, this.viewport);
    }

    @Override
    public void release() {
        if (backgroundTexture != null)
            backgroundTexture.release();

        backgroundTexture = null;

        if (waterBufferA != null)
            waterBufferA.release();
        waterBufferA = null;

        if (waterBufferB != null)
            waterBufferB.release();

        waterBufferB = null;

        if (causticsBuffer != null)
            causticsBuffer.release();
        causticsBuffer = null;

        if (callback != null)
            callback.release();

        callback = null;
    }

    public void useWaterShaders(boolean use) {
        useWaterShaders = use;
    }

    /**
     * Takes clip-space coordinates and uses Drop's default radius and strength. The drop only
     * takes effect on the next onDrawFrame.
     */
    public void addDrop(float x, float y) {
        Drop drop = new Drop();
        drop.x = x;
        drop.y = y;
        synchronized (pendingDrops) {
            pendingDrops.add(drop);
        }
    }

    @Override
    public void resize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);
        // A null path is stored as an empty string, so the saved preference is never null.
        // onSurfaceCreated reads it back and checks its length.
        if (filePath == null)
            filePath = "";

        AppUtils.putString("WallPaperWaterWaveThemeVideo", filePath);
        try {
            if (this.callback != null) this.callback.setSource(filePath);
        } catch (IOException e) {
        }
    }


    @Override
    public boolean handleTouch(MotionEvent event) {

        boolean handled = false;
        // Lifting the finger is consumed without a drop. Every other action adds a drop, so
        // dragging leaves a trail of ripples.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        handled = true;
        // Convert the touch position to clip space coordinates
        float v1 = x * 2f / surfaceWidth;
        v1 = v1 - 1;
        float v2 = y * 2f / surfaceHeight;
        v2 = 1 - v2;
        this.addDrop(v1, v2);
        return handled;
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
        // Saves the background source so that onSurfaceCreated can load it again.
        AppUtils.putString("WallPaperWaterWaveThemeBackground", source);
    }

    void loadCsrfToken() {

        // Skips the frame while the renderer is inactive or a frame is already in progress.
        if (!active)
            return;

        if (rendering)
            return;

        rendering = true;
        try {
            // A pending bitmap is uploaded once and then dropped, so later frames reuse the
            // texture.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                if (backgroundTexture != null)
                    backgroundTexture.release();

                TextureParams params = new TextureParams();
                params.magFilter = GLES20.GL_NEAREST;
                params.minFilter = GLES20.GL_NEAREST;
                params.setWrap(GLES20.GL_CLAMP_TO_EDGE);
                params.format = GLES20.GL_RGBA;

                backgroundTexture = Texture.createTexture(backgroundBitmap, params);
                backgroundBitmap = null;
            }

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // Texture units: 0 is water, 1 is background tiles, 2 is sky, 3 is caustics and 5 is
            // video. These must match the sampler ints set below.
            if (useWaterShaders) {
                this.waterBufferA.bind(0);
                this.backgroundTexture.bind(1);
                this.skybox.activeTexture(2);
                this.causticsBuffer.bind(3);
            }

            this.callback.bindTexture(5);

            this.callback.updateFrame();

            // The model matrix is rebuilt every frame from the current surface size.
            camera.updateModelMatrix(surfaceWidth, surfaceHeight);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            for (int i = 0; i < renderShaders.length; i++) {
                // Shader 1 draws with back faces culled, and any other shader with front faces
                // culled.
                GLES20.glCullFace(i == 1 ? GLES20.GL_BACK : GLES20.GL_FRONT);
                ModelShaderProgram renderShader = renderShaders[i];
                renderShader.useProgram();
                camera.applyTo(renderShader);
                if (useWaterShaders) {
                    renderShader.setUniform("light", this.lightDirection);
                    renderShader.setUniform("eye", this.eyePosition);
                    renderShader.setIntUniform("water", new int[]{0});
                    renderShader.setIntUniform("tiles", new int[]{1});
                    renderShader.setIntUniform("sky", new int[]{2});
                    renderShader.setIntUniform("causticTex", new int[]{3});
                    renderShader.setIntUniform("iVideo", new int[]{5});
                    // Tells the shader whether the video on unit 5 is currently playing.
                    renderShader.setFloatUniform("hasVideo", new float[]{this.callback.isPlaying() ? 1.0f : 0.0f});
                }
                this.waterMesh.draw(renderShader.getPositionLocation(), renderShader.getTexCoordLocation());
            }

            if (useWaterShaders) {
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            }

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // The simulation advances after drawing, so what this frame computes is shown on the
            // next one.
            this.updateWater();
            // The 60 ms sleep adds to the draw time, which keeps the rate below about 16 frames
            // per second.
            SystemClock.sleep(60);
        } finally {
            rendering = false;
        }
    }

    /**
     * Removes drops first in, first out. It returns null when the queue is empty, which ends the
     * drain loop in onDrawFrame.
     */
    public Drop pollDrop() {
        synchronized (pendingDrops) {
            if (pendingDrops.size() > 0) {
                Drop drop = pendingDrops.get(0);
                pendingDrops.remove(0);
                return drop;
            }
        }
        return null;
    }

    public void stepSimulation() {
        waterBufferB.render(this.updateCallback, this.viewport);
        // The swap after rendering makes the new state become A for the next pass.
        waterBufferB.swapContents(waterBufferA);
    }

    public void computeNormals() {
        waterBufferB.render(this.normalCallback, this.viewport);
        waterBufferB.swapContents(waterBufferA);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Drop drop;
        // Drains every queued drop before the frame is drawn.
        while ((drop = pollDrop()) != null) {
            applyDrop(drop.x, drop.y, drop.strength, drop.radius);
        }
        loadCsrfToken();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.camera.updateProjection(width, height);
        // The light is recomputed because it depends on the camera's matrix.
        updateLightDirection();
        this.viewport[0] = 0;
        this.viewport[1] = 0;
        this.viewport[2] = width;
        this.viewport[3] = height;

        // A static call that gives every ModelShaderProgram the new surface size.
        ModelShaderProgram.setViewport(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String backgroundSource = AppUtils.getPrefString("WallPaperWaterWaveThemeBackground");
        // An empty preference means no background is saved. A replaced bitmap is recycled after a
        // 100 ms delay instead of at once.
        if (backgroundSource.length() != 0) {
            Bitmap bitmap = AppUtils.loadBitmapFromFile(backgroundSource);
            if (bitmap != null) {
                if (this.backgroundBitmap != null) {
                    AppUtils.recycleBitmapDelayed(this.backgroundBitmap, 100);
                    this.backgroundBitmap = null;
                }
                this.backgroundBitmap = bitmap;
            }
        }

        // Buffers from an earlier surface are released before they are created again.
        if (waterBufferA != null)
            waterBufferA.release();
        if (waterBufferB != null)
            waterBufferB.release();
        if (causticsBuffer != null)
            causticsBuffer.release();

        if (useWaterShaders) {
            renderShaders[0] = new ModelShaderProgram("waterwave/wave_render_water_vertex_shader.glsl", "waterwave/wave_above_water_fragment_shader.glsl");
            renderShaders[1] = new ModelShaderProgram("waterwave/wave_render_water_vertex_shader.glsl", "waterwave/wave_under_water_fragment_shader.glsl");
            causticsShader = new ModelShaderProgram("waterwave/wave_caustics_vertex_shader.glsl", "waterwave/wave_caustics_fragment_shader.glsl");
            dropShader = new ModelShaderProgram("waterwave/wave_water_vertex_shader.glsl", "waterwave/wave_drop_water_fragment_shader.glsl");
            updateShader = new ModelShaderProgram("waterwave/wave_water_vertex_shader.glsl", "waterwave/wave_update_water_fragment_shader.glsl");
            normalShader = new ModelShaderProgram("waterwave/wave_water_vertex_shader.glsl", "waterwave/wave_normal_water_fragment_shader.glsl");
        } else {
            this.causticsShader = new ModelShaderProgram("vertex.sh", "frag.sh");
        }

        camera = new Camera2();

        QuadGeometry waterGrid = QuadGeometry.createGrid(2);
        // waterMesh is drawn by both render passes; screenMesh is the full-screen quad that every
        // offscreen pass uses.
        waterMesh = new Mesh(waterGrid.vertices, waterGrid.indices, 4, false, false, -1);

        QuadGeometry quadGeometry = QuadGeometry.createQuad();
        screenMesh = new Mesh(quadGeometry.vertices, quadGeometry.indices, 4, false, false, -1);

        TextureParams params = new TextureParams();
        params.magFilter = GLES20.GL_NEAREST;
        params.minFilter = GLES20.GL_NEAREST;
        params.setWrap(GLES20.GL_CLAMP_TO_EDGE);
        params.format = GLES20.GL_RGBA;

        // With no usable bitmap, the bundled drawable is uploaded here. Otherwise the loaded
        // bitmap is uploaded by loadCsrfToken on the first frame.
        if (this.backgroundBitmap == null || this.backgroundBitmap.isRecycled()) {
            backgroundBitmap = AppUtils.loadRawBitmap(R.drawable.jing);
            backgroundTexture = Texture.createTexture(backgroundBitmap, params);
        }

        TextureParams water_params = new TextureParams();
        // Half-float RGBA targets come from GLES30, so they need an OpenGL ES 3 context.
        water_params.format = GLES30.GL_RGBA16F;
        water_params.type = GLES30.GL_HALF_FLOAT;
        water_params.magFilter = GLES20.GL_LINEAR;
        water_params.minFilter = GLES20.GL_LINEAR;
        water_params.setWrap(GLES20.GL_CLAMP_TO_EDGE);

        // Each buffer's height keeps the surface's aspect ratio, using integer division. For
        // 1080x1920, caustics get 128x227 and the water buffers get 256x455.
        causticsBuffer = new Texture(128, 128 * surfaceHeight / surfaceWidth, water_params);
        waterBufferA = new Texture(256, 256 * surfaceHeight / surfaceWidth, water_params);
        waterBufferB = new Texture(256, 256 * surfaceHeight / surfaceWidth, water_params);
        skybox = new CubeMap(AppUtils.loadRawBitmap(R.drawable.xneg),
                AppUtils.loadRawBitmap(R.drawable.xpos),
                AppUtils.loadRawBitmap(R.drawable.yneg),
                AppUtils.loadRawBitmap(R.drawable.ypos),
                AppUtils.loadRawBitmap(R.drawable.zneg),
                AppUtils.loadRawBitmap(R.drawable.zpos));

        try {
            if (this.callback != null) {
                this.callback.release();
            }

            // A saved video path is applied only if it is non-empty and the file exists.
            this.callback = preferVideo && !AppUtils.isWallPaperVideoSoundOn() ? new FallbackSource() : new VideoTexture();
            this.filePath = AppUtils.getPrefString("WallPaperWaterWaveThemeVideo");
            File file = new File(filePath);
            if (this.filePath.length() != 0 && file.exists()) {
                this.callback.setSource(this.filePath);
            }
        } catch (IOException e) {
        }

        // Pauses the video source when the service becomes inactive and plays it again when it
        // becomes active.
        setServiceCallback(new StateListener() {
            @Override
            public void onStateChanged(boolean isActive) {
                if (!isActive) {
                    if (callback != null)
                        callback.pause();
                } else {
                    if (callback != null)
                        callback.play();
                }
            }
        });
    }
}
