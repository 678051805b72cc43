/*
 * Reply to deleteFireflyRecord. When the body equals the JSON-quoted word success, quotes
 * included, the balance is fetched again; a null or any other reply changes nothing.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.ValueCallback;

class FireflyRefundCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    FireflyRefundCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void handleFireflyRefundResult(String refundResult) {
        if (refundResult == null)
            return;

        if (refundResult.equals("\"success\"")) {
            this.fragment.fetchFireflyMoney();
        }
    }

    @Override
    public void update(Object value) {
        this.handleFireflyRefundResult((String) value);
    }
}
