/*
 * Live wallpaper service returning a new RainDropEngine per request, holding two integer fields
 * that start at zero.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;

public final class RainDropService extends WallpaperService {

    int dropCount = 0;
    int dropSpeed = 0;

    @Override
    public Engine onCreateEngine() {
        return new RainDropEngine(this);
    }
}
