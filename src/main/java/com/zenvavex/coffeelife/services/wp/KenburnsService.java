/*
 * Live wallpaper service that answers each engine request with a new KenburnsEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class KenburnsService extends WallpaperService{
    @Override
    public Engine onCreateEngine() {
        return new KenburnsEngine(this);
    }
}
