/*
 * Feeds decoded video frames into an external OES texture for sampling in GL. The constructor, run
 * with a GL context current, creates the texture, wraps it in a SurfaceTexture and attaches a
 * FallbackSourceListener. setSource or setResource then hands a VideoDecodeThread a Surface over
 * that SurfaceTexture and starts it. updateFrame latches the newest frame into the texture and
 * bindTexture attaches it to a unit. play, pause, resume and isPlaying forward to the decoder, and
 * release tears the chain down.
 */
package com.zenvavex.coffeelife.util.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.view.Surface;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.VideoDecodeThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 视频帧纹理源
 */

public class FallbackSource implements FrameSource {

    /**
     * Created lazily by setSource or setResource and cleared by release. play, pause, resume,
     * isPlaying and updateFrame do nothing, or return false, while it is null.
     */
    private VideoDecodeThread decoder = null;
    public int[] textureIds = new int[1];
    SurfaceTexture surfaceTexture = null;
    Surface surface = null;
    private com.zenvavex.coffeelife.util.gl.TextureParams params = null;
    /**
     * Path last loaded by setSource. An equal path skips reloading the decoder, and the value is
     * reset to empty when the source is cleared and by setResource.
     */
    private String currentSource = "";
    private int currentResId = -1;
     /**
      * Set by FallbackSourceListener when a frame is posted and cleared by updateFrame under the
      * instance lock. It is package-private so the listener can write it.
      */
     boolean frameAvailable = true;
    SurfaceTexture.OnFrameAvailableListener frameListener;

    public FallbackSource() {
        this(null);
    }

    public FallbackSource(String fileSource) {
        this(fileSource,
                new com.zenvavex.coffeelife.util.gl.TextureParams());
    }

    /**
     * Throws RuntimeException if no texture name can be created. Any IOException from the initial
     * setSource, such as a missing file, is also wrapped in a RuntimeException.
     */
    public FallbackSource(String fileSource, com.zenvavex.coffeelife.util.gl.TextureParams specs) {
        frameListener = new FallbackSourceListener(this);

        params = specs;
        GLES30.glGenTextures(1, // 产生的纹理id的数量
                textureIds, // 纹理id的数组
                0 // 偏移量
        );
        if (textureIds[0] != 0) {
            // 绑定纹理
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
            // Filtering and wrap modes come from specs and are applied to the external OES target,
            // the target a SurfaceTexture writes into.
            GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, // 指定为缩小过滤，为材质提供纹理
                    specs.minFilter
            );
            GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, // 指定为放大过滤，为材质提供纹理
                    specs.magFilter
            );

            //设置S轴（横向）的拉伸方式
            GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S,
                    specs.wrapS);
            //设置T轴（纵向）的拉伸方式
            GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T,
                    specs.wrapT);

            // The SurfaceTexture is tied to this texture name. Frames the decoder renders into its
            // Surface reach the texture only when updateFrame calls updateTexImage.
            surfaceTexture = new SurfaceTexture(textureIds[0]);
            surfaceTexture.setOnFrameAvailableListener(frameListener);
            if (fileSource != null) {
                try {
                    setSource(fileSource);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (textureIds[0] == 0) {
            throw new RuntimeException("创建纹理失败！");
        }
    }

    @Override
    public void release() {
        // Stops and interrupts the decoder before releasing the Surface it draws into, then the
        // SurfaceTexture, then the GL texture. Deleting the texture needs the GL context current.
        if (decoder != null) {
            if (decoder.isPlaying()) {
                decoder.stopPlaying();
            }
            decoder.interrupt();
            decoder = null;
        }
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        GLES30.glDeleteTextures(1, textureIds, 0);
    }

    @Override
    public void bindTexture(int idx) {
        // Same unit mapping as CubeMap.activeTexture: 0 to 8 select GL_TEXTURE0 to GL_TEXTURE8,
        // and anything else falls back to GL_TEXTURE0.
        int glidx;//纹理单元常量
        switch (idx) {
            case 0: //指代0
                glidx = GLES30.GL_TEXTURE0;
                break;
            case 1: //指代1
                glidx = GLES30.GL_TEXTURE1;
                break;
            case 2: //指代2
                glidx = GLES30.GL_TEXTURE2;
                break;
            case 3: //指代3
                glidx = GLES30.GL_TEXTURE3;
                break;
            case 4: //指代4
                glidx = GLES30.GL_TEXTURE4;
                break;
            case 5: //指代5
                glidx = GLES30.GL_TEXTURE5;
                break;
            case 6: //指代6
                glidx = GLES30.GL_TEXTURE6;
                break;
            case 7: //指代7
                glidx = GLES30.GL_TEXTURE7;
                break;
            case 8: //指代8
                glidx = GLES30.GL_TEXTURE8;
                break;
            default:  //默认情况
                glidx = GLES30.GL_TEXTURE0;
                break;
        }


        // 激活纹理单元
        GLES30.glActiveTexture(glidx);

        // 绑定纹理ID
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
    }

    @Override
    public void setSource(String fileSource) throws IOException {

        // A null or empty path only interrupts any existing decoder and clears currentSource, so
        // the next real path always loads.
        if (fileSource == null) {
            if (decoder != null) {
                decoder.interrupt();
            }
        } else {
            if (fileSource.length() == 0) {
                if (decoder != null) {
                    decoder.interrupt();
                }
            } else {
                // A missing file throws FileNotFoundException before any field changes.
                if (!new File(fileSource).exists()) {
                    throw new FileNotFoundException(fileSource);
                }
                try {
                    // An unchanged path returns early, but the finally block below still runs, so
                    // the decoder still gets a new Surface and is restarted if stopped.
                    if (currentSource.equals(fileSource)) {
                        return;
                    }

                    if (decoder == null) {
                        decoder = new VideoDecodeThread();
                    }

                    try {
                        File dataSource = new File(fileSource);
                        // A missing file is already rejected before the outer try block.
                        if (!dataSource.exists())
                            return;

                        decoder.setSource(fileSource);
                    } catch (Exception e) {
                        // A failure in the decoder's setSource shows a toast and propagates. The
                        // finally block runs on the way out, so currentSource is recorded even
                        // when loading failed.
                        AppUtils.showToast("载入视频报错！");
                        throw e;
                    }
                } finally {
                    // Every call that passes the existence check creates a fresh Surface over the
                    // SurfaceTexture here and makes sure playback is running.
                    surface = new Surface(surfaceTexture);
                    decoder.setSurface(surface);
                    if (!decoder.isPlaying()) {
                        decoder.startPlaying();
                    }
                    currentSource = fileSource;
                }
                return;
            }
        }
        currentSource = "";
    }

    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    @Override
    public void play() {
        // IllegalStateException from the decoder is swallowed here and in resume and isPlaying, so
        // these never throw it; isPlaying reports false instead.
        try{
            if (decoder != null && !decoder.isPlaying()) {
                decoder.startPlaying();
            }
        }catch(IllegalStateException e){
        }
    }

    @Override
    public void setResource(int id) throws IOException {

        try {
            currentResId = id;
            if (decoder == null) {
                decoder = new VideoDecodeThread();
            }
            decoder.interrupt();
            try {
                decoder.setSource("android.resource://" + ContextUtil.getContext().getPackageName() + "/" + currentResId);
            } catch (Exception e) {
                AppUtils.showToast("载入视频报错！");
                throw e;
            }
        } finally {
            // Unlike setSource, an existing Surface is reused here. currentSource is cleared so
            // that a later setSource with the previously loaded path is not skipped.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            decoder.setSurface(surface);
            if (!decoder.isPlaying()) {
                decoder.startPlaying();
            }
            currentSource = "";
        }
    }

    @Override
    public void pause() {
        if (decoder != null) {
            decoder.stopPlaying();
        }
    }

    @Override
    public void resume() {
        if (decoder != null) {
            try{
            if (!decoder.isPlaying()) {
                decoder.startPlaying();
            }
            }catch(IllegalStateException e){
            }
        }

    }

    @Override
    public boolean isPlaying() {
        try{
        if (decoder != null) {
            return decoder.isPlaying();
        }
        }catch(IllegalStateException e){
            return false;
        }
        return false;
    }

    @Override
    public void updateFrame() {
        // Latching is skipped while there is no decoder or it is stopped, so the texture keeps its
        // last frame while paused.
        if (decoder == null)
            return;

        if (!decoder.isPlaying())
            return;

        // updateTexImage must run on the thread whose GL context owns the texture. The lock pairs
        // it with clearing frameAvailable.
        synchronized (this) {
            surfaceTexture.updateTexImage();
            frameAvailable = false;
        }

    }
}
