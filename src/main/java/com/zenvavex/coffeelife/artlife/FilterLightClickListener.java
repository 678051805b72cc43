/*
 * Narrows the shown list to light themes by removing the other items from the fragment's list in
 * place. It moves the selection background to the light filter and shows a toast. A second click
 * finds nothing left to remove.
 */
package com.zenvavex.coffeelife.artlife;

import android.graphics.Color;
import android.view.View;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;

class FilterLightClickListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    FilterLightClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showLightThemesOnly();
        this.fragment.filterAllImage.setBackgroundColor(Color.TRANSPARENT);
        this.fragment.filterLightImage.setBackgroundResource(R.drawable.selected_theme_filter);
        AppUtils.showToast("筛选出轻型、对性能要求较低的主题！");
    }
}
