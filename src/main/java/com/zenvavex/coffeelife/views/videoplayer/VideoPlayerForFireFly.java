/*
 * A standard Jzvd player that always plays through MediaPlayerBackend, whatever interface class
 * the caller passes. Its constructors hide the time, progress, fullscreen and retry controls. When
 * a video completes on its own it tells an optional PlayCallback, after the base completion
 * handling has run.
 */
package com.zenvavex.coffeelife.views.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class VideoPlayerForFireFly extends JzvdStd {

    private PlayCallback playCallback = null;

    static {
        // The static block runs once, when the class loads, and changes Jzvd-wide settings for
        // every Jzvd view: progress is not saved, and the image display type is set to 2.
        Jzvd.SAVE_PROGRESS = false;
        Jzvd.setVideoImageDisplayType(2);
    }

    // Every video of this player plays through MediaPlayerBackend
    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, MediaPlayerBackend.class);
    }

    public VideoPlayerForFireFly(Context context){
        super(context);
        this.initControls();
    }

    public VideoPlayerForFireFly(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initControls();
    }

    private void initControls() {
        // The base visibility setup runs first, then the individual controls are hidden on top of
        // it.
        this.setAllControlsVisiblity(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
        this.currentTimeTextView.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.totalTimeTextView.setVisibility(View.INVISIBLE);
        this.fullscreenButton.setVisibility(View.INVISIBLE);
        this.mRetryLayout.setVisibility(View.INVISIBLE);
    }

    public void setPlayCallback(PlayCallback playCallback){
        this.playCallback = playCallback;
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    // Called when playback has completed; notifies the callback
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // playCallback is optional; with none set, completion runs only the base behaviour.
        if (this.playCallback != null){
            this.playCallback.onPlay();
        }
    }
}
