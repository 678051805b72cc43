/*
 * Reply to reportGiveComplete. Any non-null reply, whatever its text, sets IsKillCountDown on the
 * first wall theme whose name equals the stored theme name, so that theme opens without the
 * countdown dialog. The mark is only local, and the next run of PayThemeListCallback resets it
 * from the server list.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.List;

class ShareGiveCompleteCallback implements ValueCallback {
    private final ThemeListFragment fragment;
    private final String themeName;

    ShareGiveCompleteCallback(ThemeListFragment fragment, String themeName) {
        this.fragment = fragment;
        this.themeName = themeName;
    }

    public void markKillCountdown(String killCountDownResult) {
        if (killCountDownResult == null)
            return;

        List<WallThemeItemModel> themes = AppUtils.getWallThemes();
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).Name.equals(this.themeName)) {
                themes.get(i).IsKillCountDown = true;
                break;
            }
        }
    }

    @Override
    public void update(Object value) {
        this.markKillCountdown((String) value);
    }
}
