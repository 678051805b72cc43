/*
 * Live wallpaper service that answers each engine request with a new GradientEngine.
 */
package com.zenvavex.coffeelife.services.wp;

import android.service.wallpaper.WallpaperService;

public final class GradientService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GradientEngine(this);
    }
}
