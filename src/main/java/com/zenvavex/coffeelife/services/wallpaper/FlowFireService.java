/*
 * Live wallpaper service that answers each engine request with a new FlowFireEngine.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;

public final class FlowFireService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new FlowFireEngine(this);
    }
}
