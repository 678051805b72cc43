/*
 * Live wallpaper service that answers each engine request with a new RainNightEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class RainNightService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new RainNightEngine(this);
    }
}
