/*
 * Delivers upload progress on the main thread: a message with what 1 carries a ProgressModel,
 * whose values go to the owning body's progress listener when one is set.
 */
package com.zenvavex.coffeelife.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvavex.coffeelife.model.ProgressModel;

class ProgressHandler extends Handler {
    final ProgressRequestBody body;

    public ProgressHandler(ProgressRequestBody body) {
        super(Looper.getMainLooper());
        this.body = body;

    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored. The listener field is read at delivery time, so a
        // listener set to null meanwhile is skipped.
        if (msg.what == 1) {
            ProgressModel model = (ProgressModel) msg.obj;
            if (body.progressListener != null) {
                body.progressListener.onProgress(model.getCurrentBytes(), model.getContentLength(), model.isDone());
            }
        }

    }
}
