/*
 * Live wallpaper service that answers each engine request with a new CandleEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class CandleService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new CandleEngine(this);
    }
}
