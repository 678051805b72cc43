/*
 * Lets a Timer free a bitmap's pixels later, off the caller's thread.
 */
package com.zenvavex.coffeelife.util;

import android.graphics.Bitmap;

import java.util.TimerTask;

/**
 * Timer task that recycles the bitmap unless it is null or already recycled. It then cancels
 * itself, so a repeating schedule runs it only once.
 */
final class RecycleBitmapTask extends TimerTask {
    final Bitmap bitmap;

    RecycleBitmapTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Asks for a collection right after recycling; System.gc is only a hint to the
            // runtime.
            System.gc();
        }
        this.cancel();
    }
}
