/*
 * Restores the full theme list by recopying the global themes into the fragment's list, which the
 * light filter shrinks in place. It then moves the selection background to the all filter.
 */
package com.zenvavex.coffeelife.artlife;

import android.graphics.Color;
import android.view.View;

import com.zenvavex.coffeelife.R;

class FilterAllClickListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    FilterAllClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showAllThemes();
        this.fragment.filterAllImage.setBackgroundResource(R.drawable.selected_theme_filter);
        this.fragment.filterLightImage.setBackgroundColor(Color.TRANSPARENT);
    }
}
