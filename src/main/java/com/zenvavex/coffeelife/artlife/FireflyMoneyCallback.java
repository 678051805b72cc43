/*
 * Stores the user's coin balance in AppUtils.index. ThemeBuyDialogListener and BuyConfirmListener
 * read that value to split a purchase between coins and Alipay. Only the Balance of the first
 * entry counts. An empty list sets 0, and a null model keeps the old value.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.FireflyMoneyListModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

class FireflyMoneyCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    FireflyMoneyCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyFireflyMoney(FireflyMoneyListModel fireflyMoneyListModel) {
        if (fireflyMoneyListModel == null)
            return;
        if (fireflyMoneyListModel.firefly_money.size() == 0)
            AppUtils.index = 0;
        else
            AppUtils.index = fireflyMoneyListModel.firefly_money.get(0).Balance;
    }

    @Override
    public void update(Object value) {
        this.applyFireflyMoney((FireflyMoneyListModel) value);
    }
}
