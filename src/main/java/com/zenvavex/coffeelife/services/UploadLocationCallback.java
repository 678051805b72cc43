/*
 * Logs success only when the location-upload reply is exactly the JSON string "1" with its quotes.
 * Any other reply, including null, is ignored.
 */
package com.zenvavex.coffeelife.services;

import android.util.Log;

import com.zenvavex.coffeelife.util.ValueCallback;

class UploadLocationCallback implements ValueCallback<String> {
    final PushService service;

    UploadLocationCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(String result) {
        if (result == null) {
            return;
        }
        if (result.equals("\"1\"")) {
            Log.i("coffeelife", "上传位置成功！");
        }
    }
}
