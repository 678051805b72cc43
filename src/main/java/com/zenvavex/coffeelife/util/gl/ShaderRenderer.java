/*
 * Draws a full-screen quad with a fragment shader fed by ShaderToy-style uniforms: elapsed time,
 * frame number, date, resolution, mouse, touch count, an optional color, up to four bitmap
 * textures and a video frame source. The constructor uploads the quad, loads both shader sources
 * from app assets, picks the video or fallback source for channel 5 and builds the program.
 * Because it issues GL calls, a GL context must be current when it runs. Callers set the
 * resolution and inputs through the setters and then call draw once per frame. release frees the
 * channel textures and the frame source.
 */
package com.zenvavex.coffeelife.util.gl;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;

public class ShaderRenderer {
    private String fragmentSource;
    private String vertexSource;
    int indexBuffer = -1;
    float[] color = null;
    Calendar startTime = Calendar.getInstance();
    private float period = -1;
    private Texture channel0 = null;
    private Texture channel1 = null;
    private Texture channel2 = null;
    private Texture channel3 = null;
    private boolean useFallback = false;
    private FrameSource channel5 = null;
    private float[] resolution;
    private float[] mouse = {0, 0, 0};
    private int touchCount = 0;
    /**
     * The four corners of clip space, (-1,1), (-1,-1), (1,-1) and (1,1), cover the whole viewport,
     * and the indices split them into triangles 0-1-2 and 0-2-3.
     */
    float[] vertices = {-1, 1, -1, -1, 1, -1, 1, 1};
    short[] indices = {0, 1, 2, 0, 2, 3};
    int vertexBuffer = -1;
    private String tag = "ShaderToyTag";
    private int vertexLocation;
    /**
     * Stays -1 until setupProgram runs, then becomes 0 if compiling or linking failed; hasFailed
     * treats both values as failure.
     */
    private int program = -1;
    /**
     * Sent as iFrame and incremented by each draw.
     */
    int frame = 0;
    private float timeDelta = 0;
    private float[] offset = {0, 0, 0};

    public ShaderRenderer(String vertexSource, String fragmentSource) {
        this(vertexSource, fragmentSource, false);

    }

    public ShaderRenderer(String vertexSource, String fragmentSource, boolean useFallback) {
        int[] buffers = {0, 0};
        GLES30.glGenBuffers(2, buffers, 0);
        vertexBuffer = buffers[0];
        indexBuffer = buffers[1];
        uploadFloats(GLES30.GL_ARRAY_BUFFER, vertices, vertexBuffer);
        uploadShorts(GLES30.GL_ELEMENT_ARRAY_BUFFER, indices, indexBuffer);
        indexCount = indices.length;
        // The constructor's string arguments are asset paths, and the shader text is read from
        // them; an asset that can't be read leaves the source null.
        this.vertexSource = readAsset(vertexSource, ContextUtil.getContext());
        this.fragmentSource = readAsset(fragmentSource, ContextUtil.getContext());
        this.useFallback = useFallback;
        try {
            // Channel 5 gets a VideoTexture unless fallback was requested and video sound is off;
            // only in that case is a FallbackSource used.
            channel5 = (!this.useFallback || AppUtils.isWallPaperVideoSoundOn()) ? new VideoTexture() : new FallbackSource();
        } catch (IOException e) {
            // channel5 stays null
        }
        setupProgram();
    }


    /**
     * Returns the shader name, or 0 when creation or compilation fails; on a compile failure the
     * info log is logged and the shader deleted.
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES30.glCreateShader(shaderType);
        if (shader != 0) {
            GLES30.glShaderSource(shader, source);
            GLES30.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(tag, "Could not compile shader " + shaderType + ":");
                Log.e(tag, GLES30.glGetShaderInfoLog(shader));
                GLES30.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Returns 0 if either shader fails to compile or the link fails; a program that fails to link
     * is deleted.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES30.glCreateProgram();
        if (program != 0) {
            GLES30.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES30.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader");
            GLES30.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES30.GL_TRUE) {
                Log.e(tag, "Could not link program: ");
                Log.e(tag, GLES30.glGetProgramInfoLog(program));
                GLES30.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }


    /**
     * Reads an asset byte by byte into memory, decodes it as UTF-8 and converts CRLF line endings
     * to LF. Any exception is printed and null is returned, because source is only set once
     * decoding succeeds.
     */
    public static String readAsset(String asset, Context context) {
        String source = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream fi = assetManager.open(asset);
            ByteArrayOutputStream bufo = new ByteArrayOutputStream();
            while (true) {
                int i = fi.read();
                if (i == -1) {
                    break;
                }
                bufo.write(i);
            }
            byte[] data = bufo.toByteArray();
            bufo.close();
            fi.close();
            source = new String(data, "UTF-8");
            return source.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Number of quad indices, set in the constructor.
     */
    int indexCount;

    /**
     * Uploads with the GL_STATIC_DRAW hint, then unbinds so the target is free for other code.
     */
    static void bindAndUpload(int target, Buffer buffer, int byteCount, int glHandle) {
        GLES30.glBindBuffer(target, glHandle);
        GLES30.glBufferData(target, byteCount, buffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(target, 0);
    }

    static void uploadFloats(int target, float[] data, int glHandle) {
        int byteCount = data.length * 4;
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
        bindAndUpload(target, buffer, byteCount, glHandle);
    }

    /**
     * Upload a short array to the driver.
     */
    static void uploadShorts(int target, short[] data, int glHandle) {
        int byteCount = data.length * 2;
        ShortBuffer buffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(data);
        // Rewinds after put so GL reads from the first index.
        buffer.position(0);
        bindAndUpload(target, buffer, byteCount, glHandle);
    }

    /**
     * glGetError returns one pending error flag per call, so the loop keeps reading and logging
     * until GL_NO_ERROR comes back.
     */
    private void checkGlError(String source) {
        while (true) {
            int error = GLES30.glGetError();
            if (error != GLES30.GL_NO_ERROR) {
                Log.e(tag, source + ": glError " + error);
            } else {
                return;
            }
        }
    }

    private void setupProgram() {
        program = createProgram(vertexSource, fragmentSource);
        if (program == 0) {
            Log.e(tag, "createProgram failed!");
            return;
        }
        // The vertex shader must declare an attribute named vertices, or construction throws; a
        // compile or link failure, by contrast, is only logged.
        vertexLocation = GLES20.glGetAttribLocation(program, "vertices");
        if (vertexLocation == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
    }

    /**
     * Has no effect while AppUtils.isWallPaperVideoSoundOn() is true.
     */
    public void enableFallback() {
        if (AppUtils.isWallPaperVideoSoundOn()) {
            return;
        }
        useFallback = true;
    }

    public void setPeriod(float period) {
        this.period = period;
    }

    /**
     * The third component is 1 while a touch is down; releaseMouse clears it but keeps the last x
     * and y.
     */
    public void setMouse(float x, float y) {
        mouse[0] = x;
        mouse[1] = y;
        mouse[2] = 1;
    }

    public void seekVideo(int time) throws IOException {
        if (channel5 == null) {
            // With no frame source yet, a VideoTexture with a null path is created before the time
            // is passed on.
            channel5 = new VideoTexture(null);
        }
        channel5.setResource(time);
    }

    public void setResolution(int width, int height) {
        // Must be called before draw, which sends this array as iResolution; it also resizes the
        // viewport to match.
        resolution = new float[]{width, height, 1};
        GLES20.glViewport(0, 0, width, height);
    }

    public void setChannel0Bitmap(Bitmap bitmap) {
        // The previous texture is released before the new one replaces it. createTexture scales
        // the bitmap to at most 1024 pixels a side and flips it vertically before upload.
        if (channel0 != null) channel0.release();
        TextureParams params = new TextureParams();
        params.magFilter = GLES20.GL_LINEAR;
        params.minFilter = GLES20.GL_LINEAR;
        params.setWrap(GLES20.GL_REPEAT);
        params.format = GLES20.GL_RGBA;
        channel0 = Texture.createTexture(bitmap, params);
        AppUtils.recycleBitmap(bitmap);
    }

    public void setChannel0(Texture texture) {
        if (this.channel0 != null) this.channel0.release();
        this.channel0 = texture;
    }

    public void loadVideo(String filePath) throws IOException {
        // A missing file pauses any current video but keeps it as the source. Otherwise the path
        // either creates the frame source or replaces its source.
        if (!new File(filePath).exists()) {
            if (channel5 != null) {
                channel5.pause();
            }
            return;
        }
        if (channel5 == null) {
            channel5 = new VideoTexture(filePath);
        } else {
            channel5.setSource(filePath);
        }
    }

    public void setUniform(String name, Vector3 value) {
        setFloatUniform(name, value.x, value.y, value.z);
    }

    public void setFloatUniform(String name, float... values) {
        // The location is looked up on every call, and for a name the program lacks GL returns -1
        // and ignores the uniform call. This must run after useProgram, since glUniform writes to
        // the program in use.
        int loc = GLES30.glGetUniformLocation(program, name);
        // The argument count picks the call: 1 to 4 floats set a float or a vec2 to vec4, 16
        // floats set a 4x4 matrix, and any other count is ignored.
        if (values.length == 1) {
            GLES30.glUniform1f(loc, values[0]);
        } else if (values.length == 2) {
            GLES30.glUniform2f(loc, values[0], values[1]);
        } else if (values.length == 3) {
            GLES30.glUniform3f(loc, values[0], values[1], values[2]);
        } else if (values.length == 4) {
            GLES30.glUniform4f(loc, values[0], values[1], values[2], values[3]);
        } else if (values.length == 16) {
            GLES30.glUniformMatrix4fv(loc, 1, false, values, 0);
        }
    }

    public void setIntUniform(String name, int... values) {
        int loc = GLES30.glGetUniformLocation(program, name);
        // Only one or two ints are set; any other count is ignored.
        if (values.length == 1) {
            GLES30.glUniform1i(loc, values[0]);
        } else if (values.length == 2) {
            GLES30.glUniform2i(loc, values[0], values[1]);
        }
    }

    public void setVideoSoundEnabled(boolean enabled) {
        if (channel5 != null) {
            // Every caller passes the new WallPaperVideoSound flag (true = sound on).
            channel5.setSoundEnabled(enabled);
        }
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void pauseVideo() {
        if (channel5 != null) channel5.pause();
    }

    public void setTouchCount(int count) {
        this.touchCount = count;
    }

    public void setChannel1Bitmap(Bitmap bitmap) {
        if (channel1 != null) channel1.release();
        TextureParams params = new TextureParams();
        params.magFilter = GLES20.GL_LINEAR;
        params.minFilter = GLES20.GL_LINEAR;
        params.setWrap(GLES20.GL_REPEAT);
        params.format = GLES20.GL_RGBA;
        channel1 = Texture.createTexture(bitmap, params);
    }

    public void playVideo() {
        if (channel5 != null) channel5.play();
    }

    public void setChannel2Bitmap(Bitmap bitmap) {
        if (channel2 != null) channel2.release();
        TextureParams params = new TextureParams();
        params.magFilter = GLES20.GL_LINEAR;
        params.minFilter = GLES20.GL_LINEAR;
        params.setWrap(GLES20.GL_REPEAT);
        params.format = GLES20.GL_RGBA;
        channel2 = Texture.createTexture(bitmap, params);
    }

    public int getTouchCount() {
        return touchCount;
    }

    public void setChannel3Bitmap(Bitmap bitmap) {
        if (channel3 != null) channel3.release();
        TextureParams params = new TextureParams();
        params.magFilter = GLES20.GL_LINEAR;
        params.minFilter = GLES20.GL_LINEAR;
        params.setWrap(GLES20.GL_REPEAT);
        params.format = GLES20.GL_RGBA;
        channel3 = Texture.createTexture(bitmap, params);
    }

    public void onTouch() {
        // The count is sent to the shader as iTouchDownTime.
        touchCount++;
    }

    public void releaseMouse() {
        mouse[2] = 0;
    }

    public boolean hasFailed() {
        // Covers both the initial -1 and the 0 left by a failed compile or link.
        return program < 1;
    }

    public void useProgram() {
        GLES30.glUseProgram(program);
    }

    public void draw() {
        offset[0] += 0.1;
        offset[1] += 0.1;
        // The program must be in use before any of the uniforms below are set.
        useProgram();
        GLES30.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES30.glEnableVertexAttribArray(vertexLocation);
        // Two floats per vertex, tightly packed, matching the vertices array.
        GLES30.glVertexAttribPointer(vertexLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        Calendar now = Calendar.getInstance();
        // Seconds since construction, wrapped when the period is positive, so 12.5 s with a period
        // of 5 gives 2.5.
        float time = (float) (now.getTimeInMillis() - startTime.getTimeInMillis()) / 1000.0f;
        if (period > 0)
            time %= period;
        // Seconds since midnight, as the shaders' day and night expect. For 15:25:07.250 the
        // fourth iDate value is 15*3600 + 25*60 + 7 + 0.25 = 55507.25.
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int millis = now.get(Calendar.MILLISECOND);
        setFloatUniform("iTime", time);
        setFloatUniform("iTimeDelta", timeDelta);
        setFloatUniform("iResolution", resolution);
        // Calendar months start at 0, hence the +1 so that January is sent as 1.
        setFloatUniform("iDate", now.get(Calendar.YEAR), (now.get(Calendar.MONTH) + 1), now.get(Calendar.DAY_OF_MONTH), hour * 60 * 60 + minute * 60 + second + millis / 1000f);
        setFloatUniform("iMouse", mouse);
        // Post-increment sends the current frame number, then advances it.
        setIntUniform("iFrame", frame++);
        setFloatUniform("iTouchDownTime", touchCount);
        if (color != null) {
            setFloatUniform("iColor", color);
        }
        // Each channel uses the texture unit matching its number and sets its sampler uniform to
        // that unit; absent channels set nothing.
        if (channel0 != null) {
            channel0.bind(0);
            setIntUniform("iChannel0", 0);
            setFloatUniform("iChannel0Resolution", channel0.getWidth(), channel0.getHeight(), 1);
        }
        if (channel1 != null) {
            channel1.bind(1);
            setIntUniform("iChannel1", 1);
        }
        if (channel2 != null) {
            channel2.bind(2);
            setIntUniform("iChannel2", 2);
        }
        if (channel3 != null) {
            channel3.bind(3);
            setIntUniform("iChannel3", 3);
        }
        float playing = 0;
        if (channel5 != null) {
            channel5.bindTexture(5);
            setIntUniform("iChannel5", 5);
            // hasChannel5 is 1 only when the frame source reports it is playing, and 0 when it is
            // paused or absent.
            playing = channel5.isPlaying() ? 1 : 0;
            channel5.updateFrame();
        }
        setFloatUniform("hasChannel5", playing);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
        // Six indices draw the quad's two triangles.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, indexCount, GLES30.GL_UNSIGNED_SHORT, 0);
        // Buffers are unbound and the attribute disabled so this state doesn't carry into other
        // drawing.
        GLES30.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES30.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(vertexLocation);
        // The next frame's timeDelta is the time this draw call took, in milliseconds divided by
        // 100, so 20 ms gives 0.2.
        timeDelta = (float) (Calendar.getInstance().getTimeInMillis() - now.getTimeInMillis()) / 100.0f;
    }

    /**
     * Releases every channel texture and the frame source and nulls them so a later draw skips
     * them, then requests garbage collection and finalization.
     */
    public void release() {
        if (channel0 != null) {
            channel0.release();
            channel0 = null;
        }
        if (channel1 != null) {
            channel1.release();
            channel1 = null;
        }
        if (channel2 != null) {
            channel2.release();
            channel2 = null;
        }
        if (channel3 != null) {
            channel3.release();
            channel3 = null;
        }
        if (channel5 != null) {
            channel5.release();
            channel5 = null;
        }
        System.gc();
        System.runFinalization();
    }

}
