package com.zenvavex.coffeelife.views.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import b.a.i;
import b.a.l;

public class VideoPlayerForFireFly extends l {

    private PlayCallback playCallback = null;

    static {
        i.a(new MediaPlayerBackend());
        i.e = false;
        i.a(2);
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
        this.a(0, 8, 0, 0, 0, 4, 0);
        this.s_2.setVisibility(4);
        this.q_2.setVisibility(4);
        this.t_2.setVisibility(4);
        this.r_2.setVisibility(4);
        this.ah.setVisibility(4);
    }

    public void setPlayCallback(PlayCallback playCallback){
        this.playCallback = playCallback;
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void k() {
        super.k();
    }

    // Called when playback has completed; notifies the callback
    @Override
    public void p() {
        super.p();
        if (this.playCallback != null){
            this.playCallback.onPlay();
        }
    }
}
