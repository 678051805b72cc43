/*
 * Both loaders share one path. The resource variant decodes a Bitmap and passes it to the Bitmap
 * variant, which creates a texture, sets linear filtering and edge clamping, uploads level 0 and
 * unbinds. The resource variant then recycles the bitmap it decoded. A failure at decode or at
 * texture creation shows only as a 0 return.
 */
package com.zenvavex.coffeelife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL_TEXTURE_2D textures and returns their names (0 on failure). Must run on
 * the GL thread.
 */
public class TextureHelper {

    /**
     * Loads a drawable resource without density scaling.
     */
    public static int loadTexture(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, the decoder scales by screen density, so the texture size would differ
        // from device to device.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        int textureId = loadTexture(bitmap);
        // decodeResource gives null when the data cannot be decoded; loadTexture then returns 0,
        // and there is nothing to recycle.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return textureId;
    }

    /**
     * The bitmap is left to the caller.
     */
    public static int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        final int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        // GL never hands out 0 as a texture name, so 0 marks failure here as well.
        if (textureIds[0] == 0) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // No mipmaps are built, so the minification filter must stay a non-mipmap mode or the
        // texture is incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Leaves GL_TEXTURE_2D unbound on the active unit; callers bind the returned name
        // themselves.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureIds[0];
    }
}
