/*
 * Holds one progress snapshot: bytes written so far, the total length and whether the transfer
 * finished. All three are set only through the constructor and have no setters.
 */
package com.zenvavex.coffeelife.model;

/**
 * 上传进度：已写出的字节数、总字节数和是否完成
 */
public class ProgressModel {
    private long currentBytes;
    private long contentLength;
    private boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
