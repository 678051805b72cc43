/*
 * Live wallpaper service that answers each engine request with a new SnowNightEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class SnowNightService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new SnowNightEngine(this);
    }
}
