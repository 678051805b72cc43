/*
 * Live wallpaper service that answers each engine request with a new RoadEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class RoadService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new RoadEngine(this);
    }
}
