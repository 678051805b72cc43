/*
 * Live wallpaper service that answers each engine request with a new GradientDigitalEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class GradientDigitalService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GradientDigitalEngine(this);
    }
}
