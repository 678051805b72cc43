/*
 * Adapts Android's MediaPlayer to the Jzvd player interface so a Jzvd view can drive playback
 * through it. The first surface texture the view reports starts prepare(), which starts a
 * dedicated HandlerThread and posts open() to it; open() builds the player there, gives it its
 * data source, surface and volume, and prepares it. Because the player is created on that thread,
 * its listener callbacks arrive on that thread's looper. Each callback is re-posted through
 * handler, which is bound in prepare() to the calling thread, to static dispatch helpers that
 * forward it to whatever Jzvd.CURRENT_JZVD is at delivery time. SAVED_SURFACE is shared state: it
 * holds the texture until release() clears it.
 */
package com.zenvavex.coffeelife.views.videoplayer;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Map;

public class MediaPlayerBackend extends JZMediaInterface implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null until open() has run on the media thread. The position, duration and playing getters
     * treat null as "not started", while the control methods expect open() to have run first.
     */
    public MediaPlayer mediaPlayer;

    public MediaPlayerBackend(Jzvd jzvd) {
        super(jzvd);
    }

    // Starts playback
    @Override
    public void start() {
        try{
            // Exceptions from a player in the wrong state are turned into a toast instead of
            // reaching the view.
            this.mediaPlayer.start();
        }catch (Exception e){
            AppUtils.showToast("播放报错，敬请理解！");
        }
    }

    // Sets the volume
    @Override
    public void setVolume(float left, float right) {
        this.mediaPlayer.setVolume(left, right);
    }

    // Seeks to the given position
    @Override
    public void seekTo(long timeMillis) {
        try {
            // MediaPlayer takes an int millisecond position, so the long is narrowed here; an int
            // covers positions up to about 24.8 days.
            this.mediaPlayer.seekTo((int) timeMillis);
        } catch (IllegalStateException e) {
            // An IllegalStateException means the player's current state doesn't allow seeking; it
            // is only logged and the seek is dropped.
            e.printStackTrace();
        }

    }

    // Sets the output surface
    @Override
    public void setSurface(Surface surface) {
        this.mediaPlayer.setSurface(surface);
    }

    // Starts the media thread; the player is created and prepared there
    @Override
    public void prepare() {
        // handler takes the looper of the calling thread, so prepare() must run on a thread that
        // has one, such as the UI thread that delivers onSurfaceTextureAvailable. Every dispatch
        // returns through this handler.
        this.handler = new Handler();
        this.mMediaHandlerThread = new HandlerThread("JZVD");
        this.mMediaHandlerThread.start();
        this.mMediaHandler = new Handler(this.mMediaHandlerThread.getLooper());
        // open() is posted to the new media thread so the blocking prepare() call stays off the
        // calling thread.
        this.mMediaHandler.post(this::open);
    }

    // Creates and prepares the media player
    private void open() {
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setLooping(jzvd.jzDataSource.looping);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnInfoListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            Class nts = MediaPlayer.class;
            // setDataSource(String, Map) is looked up by reflection and invoked with the current
            // URL and the data source's header map, so those headers go with the stream request.
            java.lang.reflect.Method m = nts.getDeclaredMethod("setDataSource", new Class[]{String.class, Map.class});
            m.invoke(this.mediaPlayer, new Object[]{jzvd.jzDataSource.getCurrentUrl().toString(), jzvd.jzDataSource.headerMap});
            // SAVED_SURFACE was set by onSurfaceTextureAvailable before prepare() ran; a new
            // Surface wraps it as the video output.
            this.mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
            this.mediaPlayer.prepare();
            // The volume comes from an app-wide sound setting and is applied after prepare: (1, 1)
            // when sound is on, (0, 0) to mute.
            if (AppUtils.isLittleVideoSoundOn()){
                this.mediaPlayer.setVolume(1, 1);
            }else{
                this.mediaPlayer.setVolume(0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in building, reflecting or preparing is reported to the current view as
            // MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO, on handler's thread.
            this.handler.post(() -> {
                dispatchError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            });
        }

    }

    // Pauses playback
    @Override
    public void pause() {
        try{
            this.mediaPlayer.pause();
        }catch (Exception e){
            AppUtils.showToast("暂停报错，敬请谅解！");
        }
    }

    // Releases the media player
    @Override
    public void release() {
        // Acts only once open() has created a player. Clearing SAVED_SURFACE makes the next
        // available texture start a fresh prepare; the player is freed and the media thread's
        // looper is told to quit.
        if(this.mediaPlayer != null) {
            SAVED_SURFACE = null;
            this.mediaPlayer.release();
            this.mMediaHandlerThread.quit();
        }
    }

    // Current playback position
    @Override
    public long getCurrentPosition() {
        // Returns 0 before the player exists.
        return this.mediaPlayer != null ? (long)this.mediaPlayer.getCurrentPosition() : 0L;
    }

    // Total duration
    @Override
    public long getDuration() {
        return this.mediaPlayer != null ? (long)this.mediaPlayer.getDuration() : 0L;
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public void setSpeed(float speed) {
        // Modifies the player's current PlaybackParams, so only the speed changes and the other
        // fields are kept.
        this.mediaPlayer.setPlaybackParams(this.mediaPlayer.getPlaybackParams().setSpeed(speed));
    }

    // The player's texture view reports its surface here: the first one starts preparing
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is saved and starts preparing. Any later texture is swapped for the
        // saved one, so the view keeps showing the surface the player is already drawing into.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surfaceTexture;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells the TextureView not to release the texture, which lets
        // SAVED_SURFACE survive for the next attach.
        return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        this.handler.post(() -> {
            dispatchBufferingUpdate(percent);
        });
    }

    /**
     * The static dispatchers target Jzvd.CURRENT_JZVD rather than this backend's jzvd, and they do
     * nothing when no view is current.
     */
    private static void dispatchBufferingUpdate(int percent) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.setBufferProgress(percent);
        }

    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.handler.post(() -> {
            dispatchCompletion();
        });
    }

    private static void dispatchInfo(int what, int extra) {
        if (Jzvd.CURRENT_JZVD != null) {
            // For video, the rendering-start info while the view is in state 1 or 2 is what
            // triggers the view's onPrepared. The info itself is forwarded in every case.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (Jzvd.CURRENT_JZVD.state == 1 || Jzvd.CURRENT_JZVD.state == 2) {
                    Jzvd.CURRENT_JZVD.onPrepared();
                }
            }
            Jzvd.CURRENT_JZVD.onInfo(what, extra);
        }

    }

    private static void dispatchError(int what, int extra) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onError(what, extra);
        }

    }

    private static void dispatchVideoSizeChanged(int width, int height) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onVideoSizeChanged(width, height);
        }

    }

    private static void dispatchSeekComplete() {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onSeekComplete();
        }

    }

    private static void dispatchCompletion() {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onAutoCompletion();
        }

    }

    private static void dispatchAudioPrepared() {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onPrepared();
        }


    }
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.handler.post(() -> {
            dispatchError(what, extra);
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        this.handler.post(() -> {
            dispatchInfo(what, extra);
        });
        return false;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {

        // Playback starts as soon as the player is prepared. A URL containing "mp3" or "wav"
        // anywhere, in any case, gets onPrepared dispatched right away, because such audio never
        // sends the video rendering-start info that dispatchInfo waits for.
        mediaPlayer.start();
        if (jzvd.jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3") || jzvd.jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wav")) {
            this.handler.post(() -> {
                dispatchAudioPrepared();
            });
        }

    }
    public void onSeekComplete(MediaPlayer mp) {
        this.handler.post(() -> {
            dispatchSeekComplete();
        });
    }

    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        this.handler.post(() -> {
            dispatchVideoSizeChanged(width, height);
        });
    }
}
