/*
 * Builds one OpenGL ES 2.0 cube-map texture from six bitmaps and binds it to a chosen texture unit
 * for sampling. The constructor needs a current GL context. It allocates the texture name, sets
 * linear filtering and edge clamping, flips each face vertically through transformBitmap and
 * uploads the flipped copies to the six face targets. activeTexture later attaches the cube to a
 * unit.
 */
package com.zenvavex.coffeelife.util.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zenvavex.coffeelife.util.AppUtils;

public class CubeMap {
    // 立方体纹理ID
    private int[] textureIds = new int[1];

    public CubeMap(Bitmap bitmap0, Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, Bitmap bitmap5) {

        // 生成纹理ID
        GLES20.glGenTextures(1, // 产生的纹理id的数量
                textureIds, // 纹理id的数组
                0 // 偏移量
        );
        // glGenTextures leaves 0 when it cannot create a name, so construction stops here before
        // any parameter is set on it.
        if (textureIds[0] == 0) {
            throw new RuntimeException("创建纹理失败！");
        }

        // The face uploads below target whatever cube map is bound, so this bind must stay ahead
        // of them.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, // 指定为放大过滤，为材质提供纹理
                GLES20.GL_LINEAR // 线性插值，产生的颜色值为附近纹理元素的加权平均值
        );
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, // 指定为缩小过滤，为材质提供纹理
                GLES20.GL_LINEAR // 线性插值，产生的颜色值为附近纹理元素的加权平均值
        );
        //增加立方体纹理采样环绕和钳位操作
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Every face is flipped with mode 1, a top-bottom mirror. Each original is passed to
        // AppUtils.recycleBitmapDelayed with a delay argument of 1 as soon as its copy exists, and
        // only the copies are uploaded.
        Bitmap flipped0 = transformBitmap(bitmap0, 1);
        AppUtils.recycleBitmapDelayed(bitmap0, 1);
        Bitmap flipped1 = transformBitmap(bitmap1, 1);
        AppUtils.recycleBitmapDelayed(bitmap1, 1);
        Bitmap flipped2 = transformBitmap(bitmap2, 1);
        AppUtils.recycleBitmapDelayed(bitmap2, 1);
        Bitmap flipped3 = transformBitmap(bitmap3, 1);
        AppUtils.recycleBitmapDelayed(bitmap3, 1);
        Bitmap flipped4 = transformBitmap(bitmap4, 1);
        AppUtils.recycleBitmapDelayed(bitmap4, 1);
        Bitmap flipped5 = transformBitmap(bitmap5, 1);
        AppUtils.recycleBitmapDelayed(bitmap5, 1);
        // Face order is fixed by argument position: bitmap0 and bitmap1 become -X and +X, bitmap2
        // and bitmap3 become -Y and +Y, and bitmap4 and bitmap5 become -Z and +Z.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, flipped0, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, flipped1, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, flipped2, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, flipped3, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, flipped4, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, flipped5, 0);
        // The flipped copies go to the same helper, with a delay argument of 100, only after all
        // six uploads have run.
        AppUtils.recycleBitmapDelayed(flipped0, 100);
        AppUtils.recycleBitmapDelayed(flipped1, 100);
        AppUtils.recycleBitmapDelayed(flipped2, 100);
        AppUtils.recycleBitmapDelayed(flipped3, 100);
        AppUtils.recycleBitmapDelayed(flipped4, 100);
        AppUtils.recycleBitmapDelayed(flipped5, 100);

    }

    /**
     * Returns a filtered copy of bitmap mirrored by a 3x3 android.graphics.Matrix. idx 0 negates x
     * for a left-right mirror, and idx 1 negates y for a top-bottom mirror. Any other idx returns
     * null without touching the input.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, int idx) {
        float[] values = null;
        switch (idx) {
            case 0: {
                values = new float[]{
                        -1, 0, 0,
                        0, 1, 0,
                        0, 0, 1
                };
                break;
            }
            case 1: {
                values = new float[]{
                        1, 0, 0,
                        0, -1, 0,
                        0, 0, 1
                };
                break;
            }
        }
        if (values != null) {
            Matrix m = new Matrix();
            m.setValues(values);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } else {
            return null;
        }
    }

    /**
     * Maps 0 to 8 onto GL_TEXTURE0 through GL_TEXTURE8, so activeTexture(3) selects GL_TEXTURE3,
     * while any other value, such as 9 or -1, falls back to GL_TEXTURE0. The cube map is then
     * bound on that unit, so the shader's sampler must be given the same unit number.
     */
    public void activeTexture(int glIdx) {
        int glidx;//纹理单元常量
        switch (glIdx) {
            case 0: //指代0
                glidx = GLES20.GL_TEXTURE0;
                break;
            case 1: //指代1
                glidx = GLES20.GL_TEXTURE1;
                break;
            case 2: //指代2
                glidx = GLES20.GL_TEXTURE2;
                break;
            case 3: //指代3
                glidx = GLES20.GL_TEXTURE3;
                break;
            case 4: //指代4
                glidx = GLES20.GL_TEXTURE4;
                break;
            case 5: //指代5
                glidx = GLES20.GL_TEXTURE5;
                break;
            case 6: //指代6
                glidx = GLES20.GL_TEXTURE6;
                break;
            case 7: //指代7
                glidx = GLES20.GL_TEXTURE7;
                break;
            case 8: //指代8
                glidx = GLES20.GL_TEXTURE8;
                break;
            default:  //默认情况
                glidx = GLES20.GL_TEXTURE0;
                break;
        }


        // 激活纹理单元
        GLES20.glActiveTexture(glidx);

        // 绑定纹理ID
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureIds[0]);
    }

}
