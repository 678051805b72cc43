/*
 * Callback for upload progress: bytes written so far, the total length, and whether the upload is
 * done.
 */
package com.zenvavex.coffeelife.util;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
