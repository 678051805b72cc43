/*
 * Background job for WeatherService.refresh. It fetches on the worker thread, then sends message 1
 * to a RefreshHandler so the listeners are notified on that handler's thread.
 */
package com.zenvavex.coffeelife.weather.services;

import android.os.Handler;
import android.os.Message;

class RefreshTask implements Runnable {
    final WeatherService service;

    Handler handler;

    RefreshTask(WeatherService weatherService) {
        this.service = weatherService;
        // The Handler binds to the looper of the thread that constructs this task, which is the
        // thread constructing the service, and that thread must have a looper.
        this.handler = new RefreshHandler(this);
    }
    public void run() {
        try {
            this.service.fetchData();
            Message msg = new Message();
            msg.what = 1;
            this.handler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }
}
