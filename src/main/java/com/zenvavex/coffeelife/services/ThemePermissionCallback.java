/*
 * Handles the theme-permission reply. A body equal to the JSON string "failed", quotes included,
 * clears the wallpaper, while any other reply or null leaves it alone.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.WallpaperUtil;

class ThemePermissionCallback implements ValueCallback<String> {
    final PushService service;

    ThemePermissionCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(String result) {
        if (result == null) {
            return;
        }
        if (result.equals("\"failed\"")) {
            WallpaperUtil.clearWallpaper();
        }
    }
}
