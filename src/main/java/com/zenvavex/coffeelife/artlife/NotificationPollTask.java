/*
 * Timer task that startLoad schedules every second after a one-second delay. It runs on the Timer
 * thread, so it does not touch the adapter. Instead it sends message 0, which PayResultHandler
 * turns into notifyDataSetChanged on the handler thread.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Message;

import com.zenvavex.coffeelife.MainActivity;

import java.util.TimerTask;

class NotificationPollTask extends TimerTask {
    private final ThemeListFragment fragment;

    NotificationPollTask(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // refresh the list only while the first page is shown
        if(MainActivity.getInstance().getCurrentTabIndex() != 0)
            return;
        Message message = new Message();
        message.what = 0;
        this.fragment.handler.sendMessage(message);
    }
}
