/*
 * Live wallpaper service creating a new CameraWallpaperEngine, bound to this service, per request.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;

public class CameraLiveWallpaper extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new CameraWallpaperEngine(CameraLiveWallpaper.this);
    }
}
