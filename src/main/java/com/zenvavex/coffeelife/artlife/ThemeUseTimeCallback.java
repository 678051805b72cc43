/*
 * Applies theme use counts from the server. The model is kept in AppUtils.themeUseTimeList, each
 * entry's Count is copied into UseTime of the matching wall theme, and the grid is redrawn. A null
 * model changes nothing, and a null list keeps the model but updates no theme.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.ThemeUseTimeListModel;
import com.zenvavex.coffeelife.model.ThemeUseTimeModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.List;

class ThemeUseTimeCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    ThemeUseTimeCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyUseTimeList(ThemeUseTimeListModel timeListModel) {
        if (timeListModel == null)
            return;
        AppUtils.themeUseTimeList = timeListModel;

        if (timeListModel.use_time_list == null)
            return;

        List<ThemeUseTimeModel> useTimeList = timeListModel.use_time_list;

        List<WallThemeItemModel> themes = AppUtils.getWallThemes();

        // Each entry updates only the first theme with exactly its name, and names without a theme
        // are skipped. Themes missing from the reply keep their old count, e.g. entries [A:5, X:2]
        // over themes [A, B] set only A to 5. The shown list shares these objects, so the redraw
        // shows the new counts.
        for (int i = 0; i < useTimeList.size(); i++) {
            for (int j = 0; j < themes.size(); j++) {
                if (useTimeList.get(i).ThemeName.equals(themes.get(j).Name)) {
                    themes.get(j).UseTime = useTimeList.get(i).Count;
                    break;
                }
            }
        }

        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Object value) {
        this.applyUseTimeList((ThemeUseTimeListModel) value);
    }
}
