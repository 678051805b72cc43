package com.zenvavex.coffeelife.views.videoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import b.a.c_2;
import b.a.k;

import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Map;

public class MediaPlayerBackend extends b.a.b_2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    public MediaPlayer mediaPlayer;

    public MediaPlayerBackend() {
    }

    // Starts playback
    @Override
    public void a() {
        try{
            this.mediaPlayer.start();
        }catch (Exception e){
            AppUtils.showToast("播放报错，敬请理解！");
        }
    }

    // Sets the volume
    @Override
    public void a(float left, float right) {
        this.mediaPlayer.setVolume(left, right);
    }

    // Seeks to the given position
    @Override
    public void a(long timeMillis) {
        try {
            this.mediaPlayer.seekTo((int) timeMillis);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    // Sets the output surface
    @Override
    public void a(Surface surface) {
        this.mediaPlayer.setSurface(surface);
    }

    // Creates and prepares the media player
    @Override
    public void b() {
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setLooping(a.e);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnInfoListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            Class nts = MediaPlayer.class;
            java.lang.reflect.Method m = nts.getDeclaredMethod("setDataSource", new Class[]{String.class, Map.class});
            m.invoke(this.mediaPlayer, new Object[]{a.a().toString(), a.d});
            this.mediaPlayer.prepare();
            if (AppUtils.isLittleVideoSound()){
                this.mediaPlayer.setVolume(1, 1);
            }else{
                this.mediaPlayer.setVolume(0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Pauses playback
    @Override
    public void c() {
        try{
            this.mediaPlayer.pause();
        }catch (Exception e){
            AppUtils.showToast("暂停报错，敬请谅解！");
        }
    }

    // Releases the media player
    @Override
    public void d() {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    // Current playback position
    @Override
    public long e() {
        return this.mediaPlayer != null ? (long)this.mediaPlayer.getCurrentPosition() : 0L;
    }

    // Total duration
    @Override
    public long f() {
        return this.mediaPlayer != null ? (long)this.mediaPlayer.getDuration() : 0L;
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        c_2.a().k_2.post(() -> {
            dispatchBufferingUpdate(percent);
        });
    }

    private static void dispatchBufferingUpdate(int percent) {
        if (k.c() != null) {
            k.c().c(percent);
        }

    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        c_2.a().k_2.post(() -> {
            dispatchCompletion();
        });
    }

    private static void dispatchInfo(int what, int extra) {
        if (k.c() != null) {
            if (what == 3) {
                if (k.c().m == 1 || k.c().m == 2) {
                    k.c().h();
                }
            } else {
                k.c().a(what, extra);
            }
        }

    }

    private static void dispatchError(int what, int extra) {
        if (k.c() != null) {
            k.c().b(what, extra);
        }

    }

    private static void dispatchVideoSizeChanged() {
        if (k.c() != null) {
            k.c().x();
        }

    }

    private static void dispatchSeekComplete() {
        if (k.c() != null) {
            k.c().I();
        }

    }

    private static void dispatchCompletion() {
        if (k.c() != null) {
            k.c().p();
        }

    }

    private static void dispatchAudioPrepared() {
        if (k.c() != null) {
            k.c().h();
        }


    }
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        c_2.a().k_2.post(() -> {
            dispatchError(what, extra);
        });
        return true;
    }
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        c_2.a().k_2.post(() -> {
            dispatchInfo(what, extra);
        });
        return false;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {

        mediaPlayer.start();
        if (a.a().toString().toLowerCase().contains("mp3") || a.a().toString().toLowerCase().contains("wav")) {
            c_2.a().k_2.post(() -> {
                dispatchAudioPrepared();
            });
        }

    }
    public void onSeekComplete(MediaPlayer mp) {
        c_2.a().k_2.post(() -> {
            dispatchSeekComplete();
        });
    }

    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        c_2.a().g = width;
        c_2.a().h = height;
        c_2.a().k_2.post(() -> {
            dispatchVideoSizeChanged();
        });
    }
}
