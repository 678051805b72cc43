/*
 * Reply to reportShareSuccess: any non-null reply triggers fetchFireflyMoney so AppUtils.index is
 * reloaded from the server; a null reply changes nothing.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.ValueCallback;

class ShareSuccessCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    ShareSuccessCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void onShareSuccess(String shareResult) {
        if (shareResult == null)
            return;
        this.fragment.fetchFireflyMoney();
    }

    @Override
    public void update(Object value) {
        this.onShareSuccess((String) value);
    }
}
