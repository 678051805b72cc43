/*
 * Live wallpaper service that answers each engine request with a new DreamingEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class DreamingService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {

        return new DreamingEngine(this);
    }
}
