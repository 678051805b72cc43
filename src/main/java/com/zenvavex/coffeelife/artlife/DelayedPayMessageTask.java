/*
 * Background task started by loadImageAsync. It blocks on readyLatch until initViews has found
 * loadingImage, then sends message 1 carrying the ThemeManager. PayResultHandler then loads that
 * loading image on the handler thread. An interruption or any other exception is logged and no
 * message is sent.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Message;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;

import java.util.TimerTask;

class DelayedPayMessageTask extends TimerTask {
    private final ThemeListFragment fragment;
    private final ThemeManager image;

    DelayedPayMessageTask(ThemeListFragment fragment, ThemeManager image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        try{
            this.fragment.readyLatch.await();
            Message message = new Message();
            message.obj = this.image;
            message.what = 1;
            this.fragment.handler.sendMessage(message);
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }
}
