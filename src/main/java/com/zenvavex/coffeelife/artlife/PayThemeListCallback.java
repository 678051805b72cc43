/*
 * Applies the server's list of unlocked themes. The model is kept in AppUtils.payThemeList, every
 * wall theme's IsKillCountDown is cleared, and the flag is set again for each listed theme name.
 * Because of the clearing step, a theme marked locally by ShareGiveCompleteCallback but missing
 * from this list becomes locked again.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.PayThemeListModel;
import com.zenvavex.coffeelife.model.PayThemeModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.List;

class PayThemeListCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    PayThemeListCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyPayThemeList(PayThemeListModel payThemeListModel) {
        if (payThemeListModel == null)
            return;

        AppUtils.payThemeList = payThemeListModel;
        if (AppUtils.payThemeList == null || AppUtils.payThemeList.pay_theme_list == null)
            return;

        List<PayThemeModel> killCountdownList = AppUtils.payThemeList.pay_theme_list;

        List<WallThemeItemModel> themes = AppUtils.getWallThemes();
        for (WallThemeItemModel item : themes) {
            item.IsKillCountDown = false;
        }

        // Each listed name marks only the first theme with exactly that name and stops. Names
        // without a theme are skipped, e.g. list [A, X] over themes [A, B] marks A only. The grid
        // is not redrawn here.
        for (int i = 0; i < killCountdownList.size(); i++) {
            for (int j = 0; j < themes.size(); j++) {
                if (killCountdownList.get(i).ThemeName.equals(themes.get(j).Name)) {
                    themes.get(j).IsKillCountDown = true;
                    break;
                }
            }
        }
    }

    @Override
    public void update(Object value) {
        this.applyPayThemeList((PayThemeListModel) value);
    }
}
