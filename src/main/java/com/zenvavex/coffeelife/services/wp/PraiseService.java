/*
 * Live wallpaper service that answers each engine request with a new PraiseEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class PraiseService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new PraiseEngine(this);
    }
}
