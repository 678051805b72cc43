/*
 * Live wallpaper service that answers each engine request with a new DigitalEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class DigitalService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new DigitalEngine(this);
    }
}
