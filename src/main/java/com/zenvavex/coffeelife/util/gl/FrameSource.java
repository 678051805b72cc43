/*
 * Contract for a video-fed texture: load by path or resource id, control playback, latch frames
 * with updateFrame and bind them with bindTexture.
 */
package com.zenvavex.coffeelife.util.gl;

import java.io.IOException;

public interface FrameSource {

    void release();

    void bindTexture(int unit);

    void setSource(String filename) throws IOException;

    void setSoundEnabled(boolean enabled);

    void play();

    void setResource(int id) throws IOException;

    void pause();

    void resume();

    boolean isPlaying();

    void updateFrame();
}
