/*
 * Sampling and storage settings that Texture reads, defaulting to RGBA unsigned-byte pixels,
 * linear filtering and edge clamping; setWrap sets both wrap axes.
 */
package com.zenvavex.coffeelife.util.gl;

import android.opengl.GLES20;

public class TextureParams {
    public int format = GLES20.GL_RGBA;
    public int type = GLES20.GL_UNSIGNED_BYTE;
    public int magFilter = GLES20.GL_LINEAR;
    public int minFilter = GLES20.GL_LINEAR;
    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;

    public void setWrap(int wrap) {
        wrapS = wrap;
        wrapT = wrap;
    }
}
