/*
 * Watches the Downloader on the main thread and finishes the update flow once the download ends.
 * When finished is seen, it dismisses the progress dialog and toasts the outcome. On success it
 * also launches the package installer for saveDir plus apkName, and in either case it cancels its
 * timer so polling stops. The TimerTask only posts a message from the Timer thread, and all dialog
 * and activity work happens in the Handler bound to the thread that built the poller.
 */
package com.zenvavex.coffeelife.update;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

class UpdatePoller implements Runnable {
    Handler handler;
    Timer timer;
    TimerTask task;
    final UpdateChecker owner;

    UpdatePoller(UpdateChecker owner) {
        this.owner = owner;
        timer = new Timer();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    synchronized (this) {
                        UpdateChecker checker = UpdatePoller.this.owner;
                        if (checker.downloader.finished) {
                            checker.dialog.dismiss();
                            if (checker.downloader.succeeded) {
                                AppUtils.showToast("下载成功");
                                // The static installStarted flag keeps the installer from being
                                // launched twice, even across checkers.
                                if (!UpdateChecker.installStarted) {
                                    Intent intent = checker.downloader.createInstallIntent(
                                            checker.saveDir + checker.apkName);
                                    MainActivity.getInstance().startActivity(intent);
                                    UpdateChecker.installStarted = true;
                                    checker.installState = 1;
                                }
                            } else {
                                AppUtils.showToast("下载失败");
                            }
                            timer.cancel();
                        }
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
        // The first check comes after 1 s, then one every 2.4 s, so completion is noticed up to
        // 2.4 s late.
        timer.schedule(task, 1000, 2400);
    }
}
