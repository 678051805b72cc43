/*
 * Runs each download on a new thread through one shared instance. Completion or failure is
 * reported from that worker thread after Downloader.download returns.
 */
package com.zenvavex.coffeelife.util;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zenvavex.coffeelife.update.Downloader;

import java.io.File;

/**
 * Downloads a file into a directory on a thread of its own with update.Downloader, which does the
 * transfer. Downloader reports its progress once a second to a NumberProgressBar; the bar given
 * here is not shown and hands each value to the callback. Call download on the main thread:
 * Downloader's progress timer binds its Handler to the calling thread.
 */
public class FileDownloader {

    private static FileDownloader instance = null;

    /**
     * Creates the instance lazily; synchronized so two first callers cannot each create one.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(final String url, final String directory, final String fileName, final DownloadCallback callback) {
        // Each call builds its own bar and Downloader, so downloads running at the same time share
        // no progress state.
        NumberProgressBar progressBar = new NumberProgressBar(ContextUtil.getContext()) {
            @Override
            public void setProgress(int progress) {
                super.setProgress(progress);
                callback.onProgress(progress);
            }
        };
        final Downloader downloader = new Downloader(progressBar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Adds a trailing separator when it is missing, e.g. "a/b" becomes "a/b/"; the
                // File given to onComplete is built from the same dir and fileName.
                String dir = directory.endsWith(File.separator) ? directory : directory + File.separator;
                // onComplete and onError run on this worker thread, not the caller's, so any view
                // work in them must be posted to the main thread.
                if (downloader.download(url, dir, fileName)) {
                    callback.onComplete(new File(dir, fileName));
                } else {
                    callback.onError(new Exception("下载失败：" + url));
                }
            }
        }).start();
    }
}
