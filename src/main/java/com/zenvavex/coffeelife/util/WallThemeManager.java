/*
 * Linear search over AppUtils.getWallThemes(), comparing names with equals.
 */
package com.zenvavex.coffeelife.util;

import com.zenvavex.coffeelife.model.WallThemeItemModel;

/**
 * Looks up the app's wallpaper themes by their display name.
 */
public class WallThemeManager {

    /**
     * The theme of AppUtils.getWallThemes() with this Name, or null when there is none.
     */
    public static WallThemeItemModel findThemeByName(String name) {
        for (WallThemeItemModel theme : AppUtils.getWallThemes()) {
            // Exact, case-sensitive match; if names repeat, the first theme in the list wins.
            if (theme.Name.equals(name)) {
                return theme;
            }
        }
        return null;
    }
}
