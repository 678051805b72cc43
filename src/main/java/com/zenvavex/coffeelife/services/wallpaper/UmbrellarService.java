/*
 * A live wallpaper service that returns a new UmbrellarWallpaperEngine every time the system asks
 * for an engine.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;

public final class UmbrellarService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new UmbrellarWallpaperEngine(this);
    }
}
