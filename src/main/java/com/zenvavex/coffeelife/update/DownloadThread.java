/*
 * Background thread that runs the owner's Downloader against the URL, saving to the owner's
 * saveDir and apkName. Failures are only logged, because the outcome is reported through the
 * Downloader's finished and succeeded flags, which UpdatePoller watches.
 */
package com.zenvavex.coffeelife.update;

import android.os.Handler;
import android.util.Log;

class DownloadThread extends Thread {
    Handler handler = null;
    String url = "";
    final UpdateChecker owner;

    public DownloadThread(UpdateChecker owner, Handler handler, String url) {
        this.owner = owner;
        this.handler = handler;
        this.url = url;
    }

    public void startThread() {
        start();
    }

    @Override
    public void run() {
        super.run();
        try {
            if (!owner.downloader.download(url, owner.saveDir, owner.apkName)) {
                Log.e("异步下载", "下载失败");
            }
        } catch (Exception e) {
            Log.e("异步报错", e.getMessage());
        }
    }
}
