/*
 * Live wallpaper service that answers each engine request with a new Snow2Engine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class Snow2Service extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Snow2Engine(this);
    }
}
