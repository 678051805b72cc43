/*
 * Records the live wallpaper component a test sets and answers WallpaperInfo for it. clear forgets
 * the component, so getWallpaperInfo returns null again.
 */
package com.zenvavex.coffeelife;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's wallpaper manager as far as the app asks it (which live wallpaper is set; reset to the
 * default). Robolectric 4.18's own shadow names an Android 16 class, so with it WallpaperManager cannot
 * even load on Android 15 (NoClassDefFoundError: android/app/wallpaper/WallpaperDescription, and the class
 * stays broken for the rest of the JVM); src/test/resources/com/zenvavex/coffeelife/robolectric.properties
 * puts this one in its place for every test. A test sets the live wallpaper as the system would, through
 * WallpaperManager.setWallpaperComponent; the WallpaperInfo is built from the service's manifest entry
 * and its res/xml description, as the system builds it.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /**
     * Holds the component last set, or null when none is set or after clear; it is kept per shadow
     * instance.
     */
    private ComponentName component;

    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) {
        component = name;
        // Always reports success.
        return true;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() throws Exception {
        if (component == null) {
            return null;
        }
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component);
        // Takes the first service the package manager resolves for the wallpaper interface, with
        // its metadata. If none resolves, get(0) throws.
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        // The WallpaperInfo constructor reads the service's wallpaper description from that
        // metadata, which is why the method declares throws Exception.
        return new WallpaperInfo(RuntimeEnvironment.getApplication(), service);
    }

    @Implementation
    protected void clear() {
        component = null;
    }
}
