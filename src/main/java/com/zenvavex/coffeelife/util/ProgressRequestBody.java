/*
 * Wraps an OkHttp RequestBody, passing its content type and length through, and counts the bytes
 * written while the body is sent. After each write to the counting sink, a ProgressModel with the
 * running total is posted to a ProgressHandler. That handler then calls the listener on the main
 * thread.
 */
package com.zenvavex.coffeelife.util;

import android.os.Message;

import com.zenvavex.coffeelife.model.ProgressModel;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    ProgressListener progressListener;
    ProgressHandler progressHandler;
    private RequestBody requestBody;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
        if (progressHandler == null) {
            // A new body has no handler yet, so each body gets its own handler bound to the main
            // looper.
            progressHandler = new ProgressHandler(this);
        }
    }

    private Sink createCountingSink(final BufferedSink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long totalBytes = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalBytes == 0) {
                    // The total is fetched on the first write. A length of -1, from a body of
                    // unknown size, never equals the byte count, so done stays false; a length of
                    // 0 is fetched again on every write.
                    totalBytes = ProgressRequestBody.this.contentLength();
                }
                bytesWritten += byteCount;

                Message msg = Message.obtain();
                msg.what = 1;// 设置进度标识
                ProgressModel progressModel;
                // Example: 10,000 bytes sent in writes of 8,192 and 1,808 post "8,192 of 10,000,
                // not done", then "10,000 of 10,000, done".
                if (bytesWritten == totalBytes) {
                    progressModel = new ProgressModel(bytesWritten, totalBytes, true);
                } else {
                    progressModel = new ProgressModel(bytesWritten, totalBytes, false);
                }
                msg.obj = progressModel; // 设置当前进度数据
                progressHandler.sendMessage(msg);
            }
        };
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, with a count from zero, since OkHttp may write
        // the body again (a retry or a redirect) to a new sink.
        bufferedSink = Okio.buffer(createCountingSink(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final message
        // is posted before writeTo returns.
        bufferedSink.flush();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }
}
