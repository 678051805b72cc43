/*
 * Live wallpaper service that answers each engine request with a new HeartEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class HeartService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new HeartEngine(this);
    }
}
