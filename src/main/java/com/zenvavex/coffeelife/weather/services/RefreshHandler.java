/*
 * Runs on the looper of the thread that built its RefreshTask. On message 1, which marks a
 * finished fetch attempt, it stamps the service's lastUpdateTime and pushes the service's data to
 * its listeners.
 */
package com.zenvavex.coffeelife.weather.services;

import android.os.Handler;
import android.os.Message;

import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Calendar;

class RefreshHandler extends Handler {
    final RefreshTask task;

    RefreshHandler(RefreshTask refreshTask) {
        this.task = refreshTask;
    }
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                // The stamp is set even when the fetch failed, so refresh() waits 20 minutes
                // before trying again.
                this.task.service.lastUpdateTime = Calendar.getInstance();
                this.task.service.notifyListeners();
            }
            super.handleMessage(msg);
        } catch (Exception ex) {
            AppUtils.showToast(this.task.service.cacheKey + " 数据前台更新出错");
        }
    }
}
