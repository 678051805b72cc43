/*
 * Mirrors Downloader.progress into its progress bar once per second until the download is
 * finished. The TimerTask runs on the Timer's background thread and only posts a message. The
 * Handler, bound to the thread that created the Downloader, updates the view and cancels the timer
 * once finished is seen.
 */
package com.zenvavex.coffeelife.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class ProgressTimer implements Runnable {
    Handler handler;
    Timer timer;
    TimerTask task;
    final Downloader owner;


    ProgressTimer(Downloader owner) {
        this.owner = owner;
        timer = new Timer();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    synchronized (this) {
                        // The cast truncates, so 99.9 shows as 99.
                        ProgressTimer.this.owner.progressBar.setProgress((int) ProgressTimer.this.owner.progress);
                        if (ProgressTimer.this.owner.finished) {
                            timer.cancel();
                        }
                        Log.e("downStatus", ProgressTimer.this.owner.finished + "");
                    }
                }
                super.handleMessage(msg);
            }
        };
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
    }

    @Override
    public void run() {
        // The first tick comes after 1 s, then one every second.
        timer.schedule(task, 1000, 1000);
    }
}
