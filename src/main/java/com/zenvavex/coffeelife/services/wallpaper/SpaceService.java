/*
 * Live wallpaper service that answers each engine request with a new SpaceWallpaperEngine.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;

public final class SpaceService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new SpaceWallpaperEngine(this);
    }
}
