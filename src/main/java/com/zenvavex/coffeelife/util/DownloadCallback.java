/*
 * A download listener with three events. An implementation should touch views only from
 * onProgress, the one event called on the main thread.
 */
package com.zenvavex.coffeelife.util;

import java.io.File;

/**
 * Reports a FileDownloader download: progress in percent, then either the saved file or the
 * error. onProgress comes on the main thread, the other two on the download thread.
 */
public interface DownloadCallback {
    void onProgress(int progress);

    void onComplete(File file);

    void onError(Exception ex);
}
