/*
 * Receives SurfaceTexture frame callbacks for one FallbackSource and only raises its
 * frameAvailable flag, which updateFrame later clears.
 */
package com.zenvavex.coffeelife.util.gl;

import android.graphics.SurfaceTexture;

class FallbackSourceListener implements SurfaceTexture.OnFrameAvailableListener {

    final FallbackSource source;

    FallbackSourceListener(FallbackSource fallbackSource) {
        this.source = fallbackSource;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        source.frameAvailable = true;
    }
}
