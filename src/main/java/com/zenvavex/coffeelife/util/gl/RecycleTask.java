/*
 * One-shot timer task that recycles its bitmap if it isn't already recycled, requests garbage
 * collection, then cancels itself.
 */
package com.zenvavex.coffeelife.util.gl;

import android.graphics.Bitmap;

import java.util.TimerTask;

final class RecycleTask extends TimerTask {
    final Bitmap bitmap;

    RecycleTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        this.cancel();
    }
}
