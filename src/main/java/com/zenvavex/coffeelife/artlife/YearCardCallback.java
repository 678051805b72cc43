/*
 * Reply to fetchYearCard: updateInstance is called on the model and the grid is redrawn.
 * ThemeItemClickListener skips the countdown dialog while YearCardModel.getInstance().available is
 * true. A null model changes nothing, and an adapter that is not yet built is not notified.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class YearCardCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    YearCardCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyYearCard(YearCardModel yearCardModel) {
        if(yearCardModel == null)
            return;
        yearCardModel.updateInstance();

        if(this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Object value) {
        this.applyYearCard((YearCardModel) value);
    }
}
