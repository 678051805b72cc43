/*
 * Sets up an external OES texture, a SurfaceTexture over it and a Surface the MediaPlayer renders
 * into. The decoder signals new frames through onFrameAvailable on another thread, and
 * updateFrame, called on the GL thread for each draw, latches them into the texture. setSource and
 * setResource both go through open, which resets, loads, prepares synchronously and starts looping
 * playback. The prepared flag gates every player call, and after release every method that touches
 * the player does nothing.
 */
package com.zenvavex.coffeelife.util.gl;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

import java.io.IOException;

/**
 * Video frame source with sound: a looping MediaPlayer draws into a SurfaceTexture bound to an
 * external OES texture. Must be created and drawn on the GL thread.
 */
public class VideoTexture implements FrameSource, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Holds the single texture name from glGenTextures; the SurfaceTexture is built on it, and
     * bindTexture binds it.
     */
    private int[] textureIds = new int[1];
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer player;
    private boolean prepared = false;
    /**
     * Set on the SurfaceTexture's callback thread and cleared on the GL thread; both methods that
     * touch it are synchronized on this object.
     */
    private boolean frameAvailable = false;
    /**
     * Read from AppUtils once at construction and remembered, so each newly prepared source gets
     * the same volume.
     */
    private boolean soundEnabled;
    /**
     * Path of the loaded file source. It is empty when stopped, while loading, or while a raw
     * resource plays, so setSource with the old path then reloads it.
     */
    private String currentSource = "";

    public VideoTexture() throws IOException {
        this(null);
    }

    public VideoTexture(String fileSource) throws IOException {
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        // External textures accept only linear or nearest filtering and clamp-to-edge wrapping,
        // set here before the SurfaceTexture is created on the name.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        player = new MediaPlayer();
        soundEnabled = AppUtils.isWallPaperVideoSoundOn();
        // With a null path the player stays idle until setSource or setResource is called.
        if (fileSource != null) {
            setSource(fileSource);
        }
    }

    /**
     * SurfaceTexture may call this on any thread, so it only raises the flag that updateFrame
     * consumes.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
    }

    /**
     * Resets the player to a new data source, then prepares and starts it looping.
     */
    private interface DataSourceSetter {
        void apply(MediaPlayer mp) throws IOException;
    }

    /**
     * prepared is cleared first, so if setDataSource or prepare throws, the flag stays false and
     * play, pause and volume calls are skipped; the IOException goes to the caller.
     */
    private void open(DataSourceSetter setter) throws IOException {
        prepared = false;
        player.reset();
        setter.apply(player);
        player.setSurface(surface);
        player.setLooping(true);
        // prepare blocks until the source is ready, so a large or remote file holds up the calling
        // thread.
        player.prepare();
        prepared = true;
        // Volume can only be applied once prepared is true, so the stored setting is applied again
        // here for every new source.
        setSoundEnabled(soundEnabled);
        player.start();
    }

    @Override
    public void release() {
        // The player is released before the surface it draws into, and the surface before the
        // SurfaceTexture behind it, so nothing renders into a released target.
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

    @Override
    public void bindTexture(int unit) {
        // unit is an index, e.g. 1 selects GL_TEXTURE1; the shader must sample it with a
        // samplerExternalOES.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
    }

    /**
     * A null or empty path stops the video; the same path as the playing one is not reloaded.
     */
    @Override
    public void setSource(final String filename) throws IOException {
        if (player == null) {
            return;
        }
        // Stops by resetting without releasing, so a later path can be loaded into the same
        // player.
        if (filename == null || filename.length() == 0) {
            prepared = false;
            player.reset();
            currentSource = "";
            return;
        }
        if (filename.equals(currentSource) && prepared) {
            return;
        }
        // Cleared before opening and set only after open returns, so if open throws, currentSource
        // stays empty and the same path loads again on the next call.
        currentSource = "";
        open(new DataSourceSetter() {
            @Override
            public void apply(MediaPlayer mp) throws IOException {
                mp.setDataSource(filename);
            }
        });
        currentSource = filename;
    }

    /**
     * Plays a raw resource, e.g. R.raw.doraemon.
     */
    @Override
    public void setResource(final int id) throws IOException {
        if (player == null) {
            return;
        }
        // Clearing it means a later setSource with the last file path reloads that file instead of
        // being skipped while the resource plays.
        currentSource = "";
        open(new DataSourceSetter() {
            @Override
            public void apply(MediaPlayer mp) throws IOException {
                // Builds an android.resource URI from the app's package name and the numeric
                // resource id.
                mp.setDataSource(ContextUtil.getContext(),
                        Uri.parse("android.resource://" + ContextUtil.getContext().getPackageName() + "/" + id));
            }
        });
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (player != null && prepared) {
            // Muting sets both channels to 0 rather than pausing, so the video keeps running
            // silently.
            float volume = enabled ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void play() {
        // Does nothing before a source is prepared or after release; resume takes the same path.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public boolean isPlaying() {
        // The player's isPlaying throws IllegalStateException in some states; that case is
        // reported as not playing.
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Latches the newest decoded frame into the texture; must run on the GL thread.
     */
    @Override
    public synchronized void updateFrame() {
        // Several frames may arrive between draws, and one updateTexImage latches only the newest,
        // so a boolean is enough instead of a count.
        if (frameAvailable && surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            frameAvailable = false;
        }
    }
}
