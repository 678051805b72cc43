/*
 * Plays a video onto a Surface on its own thread. MediaExtractor pulls samples, MediaCodec decodes
 * them, and each output frame is released to the surface at its presentation time. The thread
 * starts in the constructor and waits until setSurface and setSource have both supplied values;
 * startPlaying and stopPlaying then gate decoding. Each pass of the outer loop reopens the source,
 * plays it to end of stream and releases the codec and extractor, so while keepAlive is true the
 * video repeats from the start.
 */
package com.zenvavex.coffeelife.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class VideoDecodeThread extends Thread{

    private Surface surface=null;

    private String sourceUri="";

    private boolean playing=false;

    /**
     * Request headers passed to MediaExtractor.setDataSource with the source URI; empty unless
     * filled before a pass opens the source.
     */
    HashMap<String, String> headers = new HashMap<String, String>();

    private boolean keepAlive=true;

    /**
     * Guards surface and sourceUri while run waits for them; both setters notify waiters on it.
     */
    private final Object sourceLock = new Object();

    /**
     * start runs after the field initializers, so run already sees the lock and the headers.
     */
    public VideoDecodeThread(){
        super();
        start();
    }



    /**
     * Hands at most one sample to the decoder. It waits up to 10000 µs (10 ms) for a free input
     * buffer and returns false if none frees up. A negative sample size means the extractor has no
     * more data, so an empty END_OF_STREAM buffer is queued and true is returned. Otherwise the
     * sample is queued with its timestamp in microseconds and the extractor advances.
     */
    private boolean feedInputBuffer(
            MediaExtractor mediaExtractor, MediaCodec codec, ByteBuffer[] codecInputBuffers)
    {
        boolean input_eof=false;
        int input_buffer_index = codec.dequeueInputBuffer(10000);

        if(input_buffer_index >= 0){
            ByteBuffer inputBuffer = codecInputBuffers[input_buffer_index];
            int sample_size = mediaExtractor.readSampleData(inputBuffer, 0);
            if(sample_size < 0){
                input_eof = true;
                sample_size = 0;
                codec.queueInputBuffer( input_buffer_index, 0, sample_size,
                        0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }else{
                codec.queueInputBuffer( input_buffer_index, 0, sample_size,
                        mediaExtractor.getSampleTime(), 0);
                mediaExtractor.advance();
            }

        }
        return input_eof;
    }

    /**
     * The surface is read when each pass configures the codec, so a change made during playback
     * reaches only the next pass.
     */
    public void setSurface(Surface surface){
        synchronized (sourceLock) {
            this.surface=surface;
            sourceLock.notifyAll();
        }
    }

    /**
     * Each pass parses sourceUri anew, so a new source takes effect at the next pass.
     */
    public void setSource(String sourceUri){
        synchronized (sourceLock) {
            this.sourceUri=sourceUri;
            sourceLock.notifyAll();
        }
    }

    public boolean isPlaying(){
        return this.playing;
    }

    /**
     * The decode loop checks only this flag; while it is false, the loop resets the clock anchor
     * and decodes nothing.
     */
    public void startPlaying(){
        this.playing=true;
    }

    public void stopPlaying(){
        this.playing=false;
    }

    @Override
    public void run(){
        MediaExtractor extractor = null;
        boolean firstPass = true;
        synchronized (sourceLock) {
            // A null surface or a null or empty source keeps the thread waiting. An interrupt
            // while waiting ends the thread before anything is opened.
            while (surface == null || sourceUri == null || sourceUri.isEmpty()) {
                try {
                    sourceLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        //首轮之后才检查keepAlive，线程被中断时退出
        while((keepAlive || firstPass) && !Thread.interrupted()){
        MediaCodec mediaCodec=null;
            try {
                try {
                    extractor = new MediaExtractor();
                    extractor.setDataSource(ContextUtil.getContext(), Uri.parse(sourceUri), headers);
                    int numTracks = extractor.getTrackCount();
                    //没有视频轨道时使用第0条轨道
                    int trackIndex = 0;
                    for (int i = 0; i < numTracks; ++i) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("video/")) {
                            trackIndex = i;
                            break;
                        }
                    }
                    MediaFormat format = extractor.getTrackFormat(trackIndex);
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    long duration = format.getLong(MediaFormat.KEY_DURATION) / 1000000;
                    extractor.selectTrack(trackIndex);
                    // The decoder is chosen by the track's MIME type and configured with the
                    // surface, so output buffers are rendered there rather than copied out.
                    mediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                    mediaCodec.configure(format, this.surface, null, 0);
                }catch(IOException e){
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                if (mediaCodec != null) {
                    mediaCodec.stop();
                    mediaCodec.release();
                }
                if (extractor != null) {
                    extractor.release();
                }
                throw t;
            }
            // A null codec means setup failed, so the extractor is released and run returns.
            if (mediaCodec == null) {
                if (mediaCodec != null) {
                    mediaCodec.stop();
                    mediaCodec.release();
                }
                if (extractor != null) {
                    extractor.release();
                }
                return;
            }

            try {
                mediaCodec.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                ByteBuffer[] mediaCodecInputBuffers = mediaCodec.getInputBuffers();

                long startMs = System.currentTimeMillis();
                boolean endOfStream = false;
                while (!Thread.interrupted()) {
                    if(!playing){
                        // -1 marks the clock as unanchored. The next frame re-anchors it, so
                        // playback resumes at that frame instead of jumping ahead by the paused
                        // time.
                        startMs = -1;
                        continue;
                    }

                    if (!endOfStream) {
                        endOfStream = feedInputBuffer(extractor, mediaCodec, mediaCodecInputBuffers);
                    }
                    int decoderStatus = mediaCodec.dequeueOutputBuffer(info, 10000);
                    switch (decoderStatus) {
                        // These status codes carry no frame, so no buffer is released for them.
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            break;
                        default:
                            long presentationMs = info.presentationTimeUs / 1000;
                            if (startMs < 0) {
                                startMs = System.currentTimeMillis() - presentationMs;
                            }
                            // Suppose startMs is 10000 and the frame is at 500 ms. At time 10200
                            // the elapsed time is 200, so the thread sleeps 300 ms. A value of
                            // zero or less means the frame is late, and it is released at once.
                            long sleepMs = presentationMs - (System.currentTimeMillis() - startMs);
                            if (sleepMs > 0) {
                                try {
                                    Thread.sleep(sleepMs);
                                } catch (InterruptedException e) {
                                    // Restoring the interrupt flag lets the loop condition see it
                                    // and leave the playback loop.
                                    Thread.currentThread().interrupt();
                                }
                            }
                            mediaCodec.releaseOutputBuffer(decoderStatus, true /* 渲染到Surface */);

                                break;
                    }
                    // info keeps the flags of the last dequeued buffer, so the loop ends once the
                    // end-of-stream buffer has left the decoder.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            } catch (Throwable t) {
                if (mediaCodec != null) {
                    mediaCodec.stop();
                    mediaCodec.release();
                }
                if (extractor != null) {
                    extractor.release();
                }
                throw t;
            }
            // Releasing after every pass and nulling the extractor lets the next pass start from a
            // fresh extractor and codec.
            if(mediaCodec!=null){
                mediaCodec.stop();
                mediaCodec.release();
            }
            if(extractor!=null){
                extractor.release();
                extractor=null;
            }
            firstPass = false;
        }
    }
}
