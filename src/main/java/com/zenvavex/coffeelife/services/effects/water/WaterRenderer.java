/*
 * Draws a full-screen quad with an OpenGL ES 2.0 program that mixes a per-frame water map bitmap
 * with a shine texture and two blurred copies of a background image. The background is
 * center-cropped to the view size and blurred twice with RenderScript: full size at radius 10,
 * half size at radius 5. The results become textures in the constructor, and updateAndDraw
 * rebuilds them when the view width or the background changes. draw binds the program, sends the
 * tuning values from the setters as uniforms, and uploads the water map. draw, updateAndDraw and
 * release issue GL calls directly, so they need the GL context current on the calling thread.
 */
package com.zenvavex.coffeelife.services.effects.water;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.RawResourceReader;
import com.zenvavex.coffeelife.util.ShaderUtil;
import com.zenvavex.coffeelife.util.TextureHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * This class contains the code that draws the water effect over a blurred background.
 */
public class WaterRenderer {

    /**
     * Used to read the shader sources and to create the RenderScript context for each blur.
     */
    private final Context context;

    private final int program;
    private final ShortBuffer indexBuffer;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * draw looks up every one of these locations again on each frame before using it, so no value
     * carries over between frames.
     */
    private int positionLoc, texCoordLoc;
    private int waterMapLoc, textureShineLoc, textureFgLoc, textureBgLoc;
    private int resolutionLoc, parallaxLoc, textureRatioLoc;
    private int renderShineLoc, renderShadowLoc;
    private int minRefractionLoc, refractionDeltaLoc, brightnessLoc;
    private int alphaMultiplyLoc, alphaSubtractLoc;
    private int parallaxBgLoc, parallaxFgLoc;

    /**
     * When set, the water map texture is recreated from the bitmap passed to the next {@link #draw(Bitmap)} call.
     */
    private boolean needsUpload = true;

    /**
     * View size in pixels. updateAndDraw compares width with the incoming view width to decide on
     * a rebuild, and draw sends both values to u_resolution and u_textureRatio.
     */
    private float width, height;
    private int shadowStrength = 0;
    private int shineStrength = 0;
    /**
     * draw sends minRefraction and the difference maxRefraction - minRefraction, which is 512 -
     * 256 = 256 by default, not the maximum itself.
     */
    private int minRefraction = 256;
    private int maxRefraction = 512;
    private float brightness = 1.0f;
    private int alphaMultiply = 20;
    private int alphaSubtract = 5;

    private int parallaxBg = 5;
    private float parallaxX = 0.0f;
    private float parallaxY = 0.0f;
    private int parallaxFg = 20;

    /**
     * Quad corners spanning all of clip space, in the order top-left, bottom-left, bottom-right,
     * top-right.
     */
    static float vertices[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f
    };

    /**
     * Each pair belongs to the vertex at the same index. t is 0 at the top edge and 1 at the
     * bottom, the opposite of clip-space y.
     */
    private float texCoords[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    /**
     * Two triangles, (0,1,2) and (0,2,3), that share the diagonal from top-left to bottom-right.
     */
    private final short indices[] = {0, 1, 2, 0, 2, 3};

    /**
     * -1 means no water map texture exists yet, so draw skips deleting it on the first upload.
     */
    private int bgTextureId = -1;
    private int shineTextureId; // static
    private int fgTextureId; // updated when scaling
    private int bgTextureIdBlur; // updated when scaling

    /**
     * Source of both blurred textures. release recycles it, so a caller must stop using any bitmap
     * it passes in.
     */
    Bitmap background;



    /**
     * Each blurred bitmap is passed to AppUtils.recycleBitmap right after its texture upload, so
     * after that only the GL textures hold the image.
     */
    Bitmap blurredLarge;
    Bitmap blurredSmall;
    /**
     * Set by setBackground and cleared by updateAndDraw when it rebuilds the blurred textures.
     */
    boolean backgroundChanged=false;



    public WaterRenderer(Context context, int width, int height, Bitmap background) {
        this.background = background;
        this.width = width;
        this.height = height;



        // A null or recycled bitmap is replaced by a bundled drawable, so the cropping below
        // always has pixels to read.
        if (this.background == null || this.background.isRecycled())
            this.background = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(),
                    R.drawable.beatiful);


        this.context = context;
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order: 4 bytes per float, 8 floats, 32 bytes. position(0) makes the pointer start at the
        // first value.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        // Indices take 2 bytes each, so 6 indices need 12 bytes.
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).
                order(ByteOrder.nativeOrder()).
                asShortBuffer();
        indexBuffer.put(indices).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        program = ShaderUtil.linkProgram(
                RawResourceReader.readRawResource(context,
                        R.raw.simple_vertex_shader),
                RawResourceReader.readRawResource(context,
                        R.raw.water_fragment_shader));



        // The full-size crop becomes the radius-10 blur. A half-size copy, for example 540x960
        // from 1080x1920, gets radius 5, which yields a softer, cheaper blur.
        Bitmap cropped = centerCropScale(width,height,this.background);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, (int) (cropped.getWidth() / 2f), (int) (cropped.getHeight() / 2f), false);
        blurredLarge = blurBitmap(context, cropped, 10);
        blurredSmall = blurBitmap(context, scaled, 5);
        shineTextureId = TextureHelper.loadTexture(context, R.drawable.drop_shine); // never changes
        fgTextureId = TextureHelper.loadTexture(blurredLarge);
        bgTextureIdBlur = TextureHelper.loadTexture(blurredSmall);

        // The crops are released after a delay, but each blurred copy is released at once because
        // its texture has already been uploaded.
        AppUtils.recycleBitmapDelayed(cropped,300);
        AppUtils.recycleBitmapDelayed(scaled,300);

        if (blurredLarge != null)
            AppUtils.recycleBitmap(blurredLarge);
        if (blurredSmall != null)
            AppUtils.recycleBitmap(blurredSmall);



    }

    /**
     * Copies through an int array of width*height ARGB pixels, for example 1080*1920 = 2,073,600
     * ints (about 8 MB), into a new ARGB_4444 bitmap with 4 bits per channel. The input bitmap is
     * left as it is.
     */
    private Bitmap copyToArgb4444(Bitmap bitmapIn)
    {
        int[] pixels = new int[bitmapIn.getWidth()*bitmapIn.getHeight()];
        bitmapIn.getPixels(pixels, 0, bitmapIn.getWidth(), 0, 0, bitmapIn.getWidth(), bitmapIn.getHeight());
        Bitmap bitmapOut = Bitmap.createBitmap(bitmapIn.getWidth(), bitmapIn.getHeight(), Bitmap.Config.ARGB_4444);
        bitmapOut.setPixels(pixels, 0, bitmapOut.getWidth(), 0, 0, bitmapOut.getWidth(), bitmapOut.getHeight());
        return bitmapOut;
    }

    /**
     * Scales so the image covers the target, then trims the overflow evenly from both sides. For a
     * 2000x1000 source and a 1080x1920 target, 2 > 0.5625, so factor = 1.92, width = 3840, and x
     * starts at (3840-1080)/2 = 1380. For 1000x2000, factor = 1.08, height = 2160, and y starts at
     * 120.
     */
    public Bitmap centerCropScale(int toWidth,int toHeight,Bitmap toCrop){
        Bitmap scaled=null;
        Bitmap scaledAndCropped=null;
        float targetRatio=toWidth*1f/toHeight;
        float bitmapRatio=toCrop.getWidth()*1f/toCrop.getHeight();
        if (bitmapRatio > targetRatio){
            float factor = toHeight * 1f / toCrop.getHeight();
            int newWidth = (int) (toCrop.getWidth() * factor);
            scaled = Bitmap.createScaledBitmap(toCrop, newWidth, toHeight, false);
            /* fit height, cut width */
            float Xcropped = (newWidth - toWidth)/2f;
            scaledAndCropped = Bitmap.createBitmap(scaled, (int) Xcropped, 0, toWidth, toHeight);
        }else {
            float factor = toWidth * 1f / toCrop.getWidth();
            int newHeight = (int) (toCrop.getHeight() * factor);
            scaled = Bitmap.createScaledBitmap(toCrop, toWidth, newHeight, false);
            /* fit width, cut height */
            float Ycropped = (newHeight - toHeight)/2f;
            scaledAndCropped = Bitmap.createBitmap(scaled, 0, (int) Ycropped, toWidth, toHeight);
        }
        // Bitmap.createBitmap can hand back its source when nothing changes. Copying in that case
        // ensures callers that recycle the result never recycle the bitmap they passed in.
        if(scaledAndCropped==toCrop)scaledAndCropped=toCrop.copy(Bitmap.Config.ARGB_8888,false);
        // The intermediate scaled bitmap is recycled only when it is neither the input nor the
        // returned bitmap.
        if(scaled!=null&&scaled!=toCrop&&scaled!=scaledAndCropped)AppUtils.recycleBitmapDelayed(scaled,100);

       return  scaledAndCropped;
    }


    /**
     * Converts the input to ARGB_4444, blurs it into a new ARGB_4444 bitmap of the same size, and
     * creates and destroys a whole RenderScript context on each call. The caller keeps ownership
     * of the bitmap it passed in.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Context context,Bitmap toBlur,int radius) {
        toBlur=copyToArgb4444(toBlur);
        // A scale factor of 1f keeps the original width and height.
        Bitmap bitmapToBlur = Bitmap.createScaledBitmap(toBlur, Math.round(toBlur.getWidth() * 1f), Math.round(toBlur.getHeight() * 1f), false);
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmapToBlur.getWidth(), bitmapToBlur.getHeight(), Bitmap.Config.ARGB_4444);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmapToBlur);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);


        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. The callers here pass 10
        // and 5.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);


        // Copies the blurred pixels from the output allocation back into the bitmap that is
        // returned.
        tmpOut.copyTo(blurredBitmap);

        tmpIn.destroy();
        tmpOut.destroy();
        rs.destroy();
        theIntrinsic.destroy();

        // The converted copy and its scaled version are recycled after a delay, so neither
        // outlives this method for long.
        AppUtils.recycleBitmapDelayed(bitmapToBlur,1000);
        AppUtils.recycleBitmapDelayed(toBlur,100);

        return blurredBitmap;
    }


    /**
     * Recycles the bitmaps this renderer holds, including the background from the caller, then
     * deletes the four textures. The renderer should not be drawn again after this.
     */
    public void release() {
        if (blurredSmall != null)
            AppUtils.recycleBitmap(blurredSmall);
        if (blurredLarge != null)
            AppUtils.recycleBitmap(blurredLarge);
        if (this.background!= null)
            AppUtils.recycleBitmap(this.background);

        GLES20.glDeleteTextures(1, new int[]{shineTextureId}, 0);
        GLES20.glDeleteTextures(1, new int[]{fgTextureId}, 0);
        GLES20.glDeleteTextures(1, new int[]{bgTextureIdBlur}, 0);
        GLES20.glDeleteTextures(1, new int[]{bgTextureId}, 0);
    }


    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setAlphaMultiply(int alphaMultiply) {
        this.alphaMultiply = alphaMultiply;
    }

    /**
     * Only the bitmap and the flag change here. The blurring and texture uploads wait until the
     * next updateAndDraw, which runs with the GL context current.
     */
    public void setBackground(Bitmap background){
        this.background = background;
        if (this.background == null || this.background.isRecycled())
            this.background = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(),
                    R.drawable.beatiful);
        backgroundChanged=true;
    }

    /**
     * A rebuild happens only when the width differs or the background changed. A new height with
     * the same width keeps the old blurred textures, although height is still updated on any
     * rebuild.
     */
    public  void updateAndDraw(Bitmap bitmap,int viewWidth,int viewHeight){
        if(width!=viewWidth||backgroundChanged){
            backgroundChanged=false;
            width=viewWidth;
            height=viewHeight;
            if (this.background == null || this.background.isRecycled())
                this.background = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(),
                        R.drawable.beatiful);

            // Same pipeline as the constructor: crop, blur at radius 10, halve, then blur at
            // radius 5.
            Bitmap cropped = centerCropScale(viewWidth,viewHeight,background);
            blurredLarge = blurBitmap(context, cropped, 10);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, (int) (cropped.getWidth() / 2f), (int) (cropped.getHeight() / 2f), false);
            blurredSmall = blurBitmap(context, scaled, 5);
            // The old foreground and blurred-background textures are deleted before their
            // replacements are loaded, so each rebuild does not leak two textures.
            GLES20.glDeleteTextures(1, new int[]{fgTextureId}, 0);
            GLES20.glDeleteTextures(1, new int[]{bgTextureIdBlur}, 0);
            fgTextureId = TextureHelper.loadTexture(blurredLarge);
            bgTextureIdBlur = TextureHelper.loadTexture(blurredSmall);

            AppUtils.recycleBitmap(cropped);
            AppUtils.recycleBitmap(scaled);
            if (blurredLarge != null)
                AppUtils.recycleBitmap(blurredLarge);
            if (blurredSmall != null)
                AppUtils.recycleBitmap(blurredSmall);
        }
        draw(bitmap);
    }

    /**
     * Set this to true when the water map bitmap changes size. The next draw then allocates a new
     * texture instead of only replacing the pixels of the old one.
     */
    public void setNeedsUpload(boolean needs) {
        this.needsUpload = needs;
    }

    public void setAlphaSubtract(int alphaSubtract) {
        this.alphaSubtract = alphaSubtract;
    }

    /**
     * The map bitmap is uploaded on every call. The blurred textures and the shine texture are
     * only bound.
     */
    public void draw(Bitmap map) {



        GLES20.glUseProgram(program);

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);

        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        waterMapLoc = GLES20.glGetUniformLocation(program, "u_waterMap");
        textureShineLoc = GLES20.glGetUniformLocation(program, "u_textureShine");
        textureFgLoc = GLES20.glGetUniformLocation(program, "u_textureFg");
        textureBgLoc = GLES20.glGetUniformLocation(program, "u_textureBg");

        resolutionLoc = GLES20.glGetUniformLocation(program, "u_resolution");
        parallaxLoc = GLES20.glGetUniformLocation(program, "u_parallax");
        textureRatioLoc = GLES20.glGetUniformLocation(program, "u_textureRatio");
        renderShineLoc = GLES20.glGetUniformLocation(program, "u_renderShine");
        renderShadowLoc = GLES20.glGetUniformLocation(program, "u_renderShadow");
        minRefractionLoc = GLES20.glGetUniformLocation(program, "u_minRefraction");
        refractionDeltaLoc = GLES20.glGetUniformLocation(program, "u_refractionDelta");
        brightnessLoc = GLES20.glGetUniformLocation(program, "u_brightness");
        alphaMultiplyLoc = GLES20.glGetUniformLocation(program, "u_alphaMultiply");
        alphaSubtractLoc = GLES20.glGetUniformLocation(program, "u_alphaSubtract");
        parallaxBgLoc = GLES20.glGetUniformLocation(program, "u_parallaxBg");
        parallaxFgLoc = GLES20.glGetUniformLocation(program, "u_parallaxFg");

        // For example, a 1080x1920 view sends a resolution of (1080, 1920) and a texture ratio of
        // 1080/1920 = 0.5625.
        GLES20.glUniform2f(resolutionLoc, width, height);
        GLES20.glUniform2f(parallaxLoc, parallaxX, parallaxY);
        GLES20.glUniform1f(textureRatioLoc, width / height);
        GLES20.glUniform1i(renderShineLoc, shineStrength);
        GLES20.glUniform1i(renderShadowLoc, shadowStrength);
        GLES20.glUniform1f(minRefractionLoc, minRefraction);
        GLES20.glUniform1f(refractionDeltaLoc, maxRefraction - minRefraction);
        GLES20.glUniform1f(brightnessLoc, brightness);
        GLES20.glUniform1f(alphaMultiplyLoc, alphaMultiply);
        GLES20.glUniform1f(alphaSubtractLoc, alphaSubtract);
        GLES20.glUniform1f(parallaxBgLoc, parallaxBg);
        GLES20.glUniform1f(parallaxFgLoc, parallaxFg);

        // On the first draw, or after setNeedsUpload(true), a texture sized to map is created.
        // Later frames reuse it.
        if (needsUpload) {
            if (bgTextureId != -1)
                GLES20.glDeleteTextures(1, new int[]{bgTextureId}, 0);
            bgTextureId = TextureHelper.loadTexture(map);
            needsUpload = false;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bgTextureId);
        // texSubImage2D overwrites the bound texture in place, so map must have the same size as
        // the bitmap used when the texture was created. On an upload frame the pixels are written
        // twice.
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, map);
        GLES20.glUniform1i(waterMapLoc, 0);

        // Texture unit 1 holds the shine texture that the constructor loaded from the drop_shine
        // drawable.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shineTextureId);
        GLES20.glUniform1i(textureShineLoc, 1);

        // The half-size radius-5 blur goes to u_textureFg on unit 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bgTextureIdBlur);
        GLES20.glUniform1i(textureFgLoc, 2);

        // The full-size radius-10 blur goes to u_textureBg on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fgTextureId);
        GLES20.glUniform1i(textureBgLoc, 3);

        // Six indices produce two triangles that cover the whole viewport.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

    }

    /**
     * The value is sent as u_parallaxFg on the next draw.
     */
    public void setParallaxFg(int value) {
        parallaxFg = value;
    }
}
