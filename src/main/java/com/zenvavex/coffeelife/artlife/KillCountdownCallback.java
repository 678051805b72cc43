/*
 * Reply to killCountdown. On the quoted success reply, a coins-only unlock (fromPay false) is
 * reported through reportGiveComplete with order number no_pay and fee 0, and then the balance is
 * refreshed. When a payment follows, the Alipay result does the reporting instead, so nothing is
 * reported here.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.ValueCallback;

class KillCountdownCallback implements ValueCallback {
    private final ThemeListFragment fragment;
    private final boolean fromPay;
    private final String themeName;

    KillCountdownCallback(ThemeListFragment fragment, boolean fromPay, String themeName) {
        this.fragment = fragment;
        this.fromPay = fromPay;
        this.themeName = themeName;
    }

    public void handleKillCountdownResult(String killCountdownResult) {
        if (killCountdownResult == null)
            return;
        if (killCountdownResult.equals("\"success\"")) {
            if (!this.fromPay) {
                this.fragment.reportGiveComplete("no_pay", 0, this.themeName);
            }
            this.fragment.fetchFireflyMoney();
        }
    }

    @Override
    public void update(Object value) {
        this.handleKillCountdownResult((String) value);
    }
}
