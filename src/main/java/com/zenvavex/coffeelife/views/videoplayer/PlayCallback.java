/*
 * Called by VideoPlayerForFireFly when a video finishes playing on its own.
 */
package com.zenvavex.coffeelife.views.videoplayer;

public interface PlayCallback {

    void onPlay();
}
