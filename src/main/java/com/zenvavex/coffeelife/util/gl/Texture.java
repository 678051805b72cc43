/*
 * Wraps one GL 2D texture together with a framebuffer and depth renderbuffer, created on demand,
 * for rendering into it. The static factories take a bitmap, scale it to at most 1024 pixels a
 * side and optionally mirror it. They then create an empty texture of that size, upload the bitmap
 * into it and schedule the bitmaps for recycling. render makes the texture the color target of its
 * framebuffer, calls a RenderCallback, then restores the default framebuffer and the caller's
 * viewport. swapContents exchanges texture names and sizes between two instances while each keeps
 * its own framebuffer.
 */
package com.zenvavex.coffeelife.util.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Timer;

public class Texture {
    public int[] textureId = new int[1];
    private int width = 0;
    private int height = 0;
    private TextureParams params = null;
    /**
     * The size render last allocated storage at; because it starts at 0, the first render always
     * allocates.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    /**
     * Framebuffer and renderbuffer names, 0 until render first creates them and 0 again after
     * release.
     */
    public int[] framebufferId = {0};
    public int[] renderbufferId = {0};

    public Texture(int width, int height, TextureParams params) {
        this.width = width;
        this.height = height;
        this.params = params;
        GLES30.glGenTextures(1, textureId, 0);
        // On success the texture stays bound to GL_TEXTURE_2D, which createFromBitmap relies on
        // for its upload.
        if (textureId[0] != 0) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, params.magFilter);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, params.minFilter);

            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, params.wrapS);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, params.wrapT);
            // Allocates level 0 at width by height filled with zeros, so the texture has defined
            // content before anything is uploaded or rendered into it.
            if (params.format == GLES30.GL_RGBA) {
                int[] pixels = new int[width * height * 4];
                for (int i = 0, offset = 0; i < width * height; i++, offset += 4) {
                    pixels[offset] = 0;
                    pixels[offset + 1] = 0;
                    pixels[offset + 2] = 0;
                    pixels[offset + 3] = 0;
                }
                GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, params.format, width, height, 0, GLES30.GL_RGBA, params.type, BufferUtil.toIntBuffer(pixels));
            } else {
                int[] pixels = new int[width * height * 3];
                for (int i = 0, offset = 0; i < width * height; i++, offset += 3) {
                    pixels[offset] = 0;
                    pixels[offset + 1] = 0;
                    pixels[offset + 2] = 0;
                }
                GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, params.format, width, height, 0, GLES30.GL_RGBA, params.type, BufferUtil.toIntBuffer(pixels));
            }
        }
        // A zero name means glGenTextures failed, so construction throws.
        if (textureId[0] == 0) {
            throw new RuntimeException("创建纹理失败！");
        }
    }

    /**
     * Mirrors the bitmap through a 3x3 matrix: 0 flips it left to right and 1 flips it top to
     * bottom. Any other value returns null, so callers pass -1 to createFromBitmap to skip this
     * step.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotate) {
        float[] values = null;
        switch (rotate) {
            case 0:
                // flip horizontally
                values = new float[]{
                        -1, 0, 0,
                        0, 1, 0,
                        0, 0, 1};
                break;
            case 1:
                // flip vertically
                values = new float[]{
                        1, 0, 0,
                        0, -1, 0,
                        0, 0, 1};
                break;
            default:
                break;
        }
        if (values != null) {
            Matrix mat = new Matrix();
            mat.setValues(values);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
        }
        return null;
    }

    public static Texture createFromBitmap(Bitmap bitmap, int width, int height, TextureParams params, int rotate) {
        // rotate -1 keeps the bitmap as it is, while 0 or 1 makes a mirrored copy.
        Bitmap rotated = (rotate == -1 ? bitmap : rotateBitmap(bitmap, rotate));
        int dim = Math.min(width, height);
        int powerOfTwo = 0;
        while (Math.pow(2, powerOfTwo) < dim) powerOfTwo++;


        Texture texture = new Texture(width, height, params);
        // Uploads into the texture the constructor left bound, replacing the zero-filled storage.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, rotated, 0);
        // The source bitmap, and any mirrored copy, is recycled 100 ms later, so callers must not
        // use it after this call.
        recycleLater(bitmap, 100);
        if (rotate != -1) {
            recycleLater(rotated, 100);
        }
        // Mipmaps are built only for the mipmapped minification filters; plain NEAREST or LINEAR
        // sample level 0 only.
        if (params.minFilter != GLES30.GL_NEAREST && params.minFilter != GLES30.GL_LINEAR) {
            GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
        }
        return texture;
    }

    public static Texture createTexture(Bitmap bitmap, TextureParams params) {
        // Uses rotate 1, so the bitmap is flipped top to bottom before upload.
        return createTextureScaled(bitmap, params, 1);
    }

    public static Texture createTextureScaled(Bitmap bitmap, TextureParams params, int rotate) {
        Bitmap newBitmap = bitmap;
        // A bitmap wider or taller than 1024 pixels is scaled so its longer side becomes 1024;
        // 2048x1536 gets scale 0.5 and becomes 1024x768. The original is then passed to
        // AppUtils.recycleBitmap.
        if (bitmap.getHeight() > 1024 || bitmap.getWidth() > 1024) {
            float scale = 1024f / ((bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight()));
            newBitmap = AppUtils.scaleBitmap(bitmap, scale);
            AppUtils.recycleBitmap(bitmap);
        }
        return createFromBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight(), params, rotate);
    }

    static void recycleLater(Bitmap bitmap, int delay) {
        // Each call starts its own Timer, which runs a RecycleTask once after delay milliseconds.
        new Timer().schedule(new RecycleTask(bitmap), delay);
    }

    public int getWidth() {
        return width;
    }

    public void bind(int textureUnit) {
        // Units 0 to 8 map to GL_TEXTURE0 to GL_TEXTURE8 and any other value falls back to unit 0,
        // so bind(5) uses GL_TEXTURE5 while bind(9) uses GL_TEXTURE0.
        int activeUnit = GLES20.GL_TEXTURE0;
        if (textureUnit == 0) {
            activeUnit = GLES20.GL_TEXTURE0;
        } else if (textureUnit == 1) {
            activeUnit = GLES20.GL_TEXTURE1;
        } else if (textureUnit == 2) {
            activeUnit = GLES20.GL_TEXTURE2;
        } else if (textureUnit == 3) {
            activeUnit = GLES20.GL_TEXTURE3;
        } else if (textureUnit == 4) {
            activeUnit = GLES20.GL_TEXTURE4;
        } else if (textureUnit == 5) {
            activeUnit = GLES20.GL_TEXTURE5;
        } else if (textureUnit == 6) {
            activeUnit = GLES20.GL_TEXTURE6;
        } else if (textureUnit == 7) {
            activeUnit = GLES20.GL_TEXTURE7;
        } else if (textureUnit == 8) {
            activeUnit = GLES20.GL_TEXTURE8;
        }
        GLES30.glActiveTexture(activeUnit);
        GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
    }


    /**
     * Only the texture name, width and height move; params, framebuffer, renderbuffer and the last
     * allocated size stay with each instance.
     */
    public void swapContents(Texture texture) {
        int textureInt = texture.textureId[0];
        texture.textureId[0] = this.textureId[0];
        this.textureId[0] = textureInt;
        int widthInt = texture.width;
        texture.width = this.width;
        this.width = widthInt;
        int heightInt = texture.height;
        texture.height = this.height;
        this.height = heightInt;
    }

    public void render(RenderCallback renderCallback, int[] viewport, Object... args) {
        // The framebuffer and depth renderbuffer are created on first use and reused afterwards.
        if (framebufferId[0] == 0) {
            GLES30.glGenFramebuffers(1, framebufferId, 0);
        }
        if (renderbufferId[0] == 0) {
            GLES30.glGenRenderbuffers(1, renderbufferId, 0);
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId[0]);
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, renderbufferId[0]);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);
        // Storage is reallocated in params.format only when the size differs from the last render,
        // for instance after swapContents brings in a texture of another size.
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, params.format, width, height, 0,
                    params.format, params.type, null);
        }
        // The depth buffer is resized to the texture's size on every call.
        GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT16, width, height);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, textureId[0], 0);
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT,
                GLES30.GL_RENDERBUFFER, renderbufferId[0]);
        int result = GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
        // An incomplete framebuffer is only logged, and the callback still runs.
        if (result != GLES30.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("ShaderTex", "渲染的这个浮点纹理不成功！");
        }
        // The viewport matches the texture while rendering; the viewport argument holds x, y,
        // width and height to restore afterwards.
        GLES30.glViewport(0, 0, width, height);
        if (renderCallback != null) {
            renderCallback.renderWith(args);
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, 0);
        GLES30.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    public int getHeight() {
        return height;
    }

    public void bindFirst() {
        bind(0);
    }

    /**
     * Deletes the texture, framebuffer and renderbuffer, but resets only the framebuffer and
     * renderbuffer names, so a later render creates new ones.
     */
    public void release() {
        GLES30.glDeleteTextures(1, textureId, 0);
        GLES30.glDeleteFramebuffers(1, framebufferId, 0);
        GLES30.glDeleteRenderbuffers(1, renderbufferId, 0);
        framebufferId[0] = 0;
        renderbufferId[0] = 0;
    }
}
