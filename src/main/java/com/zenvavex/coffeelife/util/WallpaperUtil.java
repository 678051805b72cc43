/*
 * Helpers around Android live wallpapers: finding which of the app's wallpaper themes is active,
 * opening the system chooser preset to one of the app's wallpaper services, and clearing the
 * wallpaper. The two lookups check only wallpapers from this app's own package. They match the
 * running wallpaper service against the canonical class name of each theme's WallPaperClassName
 * from AppUtils.getWallThemes. Errors caught here are shown as a toast or logged rather than
 * thrown.
 */
package com.zenvavex.coffeelife.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenvavex.coffeelife.model.WallThemeItemModel;

import java.io.IOException;

public class WallpaperUtil {
    public static String getCurrentThemeName() {
        // Fixed label, returned when no live wallpaper runs, the wallpaper belongs to another
        // package, no theme matches, or a lookup throws.
        String currentTheme = "非萤火虫主题";
        try {
            WallpaperInfo info = WallpaperManager.getInstance(ContextUtil.getContext()).getWallpaperInfo();
            if (info == null) {
                return currentTheme;
            }
            if (info.getPackageName().equals(ContextUtil.getContext().getPackageName())) {
                for (WallThemeItemModel theme : AppUtils.getWallThemes()) {
                    // A theme whose class cannot be loaded throws ClassNotFoundException, which
                    // ends the search with the label unchanged.
                    if (info.getServiceName().equals(Class.forName(theme.WallPaperClassName).getCanonicalName())) {
                        currentTheme = theme.Name;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(e.getMessage());
        }

        return currentTheme;
    }

    public static void setLiveWallpaper(Context context, Activity activity, String className, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The component pairs this app's package with the class name, so className must name a
            // wallpaper service inside this app.
            intent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context.getApplicationContext().getPackageName(),
                            Class.forName(className).getCanonicalName()));

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The chooser's outcome arrives in the activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppUtils.showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    public static WallThemeItemModel getCurrentTheme() {
        // Stays null in the same cases where getCurrentThemeName keeps its default label.
        WallThemeItemModel currentTheme = null;
        try {
            WallpaperInfo info = WallpaperManager.getInstance(ContextUtil.getContext()).getWallpaperInfo();
            if (info == null) {
                return currentTheme;
            }
            if (info.getPackageName().equals(ContextUtil.getContext().getPackageName())) {
                for (WallThemeItemModel theme : AppUtils.getWallThemes()) {
                    if (info.getServiceName().equals(Class.forName(theme.WallPaperClassName).getCanonicalName())) {
                        currentTheme = theme;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(e.getMessage());
        }

        return currentTheme;
    }

    public static void clearWallpaper() {
        WallpaperManager m = WallpaperManager.getInstance(ContextUtil.getContext());
        try {
            // An IOException is only logged, so the caller cannot tell that the clear failed.
            m.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
