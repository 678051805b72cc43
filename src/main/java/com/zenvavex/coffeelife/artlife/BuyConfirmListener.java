/*
 * Confirm button of the purchase dialog. It checks the login state, then deducts coins through
 * killCountdown unless payState is 2. It then starts an Alipay payment for the full need (payState
 * 2) or for the remainder (payState 1). prevFireflyMoney is the balance and costFireflyMoney the
 * need, both captured when ThemeBuyDialogListener built the dialog.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.util.AppUtils;

class BuyConfirmListener implements DialogInterface.OnClickListener {
    final ThemeBuyDialogListener parentListener;
    final int prevFireflyMoney;
    final int costFireflyMoney;

    BuyConfirmListener(ThemeBuyDialogListener parentListener, int prevFireflyMoney, int costFireflyMoney) {
        this.parentListener = parentListener;
        this.prevFireflyMoney = prevFireflyMoney;
        this.costFireflyMoney = costFireflyMoney;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (!AppUtils.isUserChanged()) {
            AppUtils.showSimpleDialog(MainActivity.getInstance(), "登录提示", "请先登录再秒主题哦！");
            return;
        }

        int nowFireflyMoney = this.prevFireflyMoney;
        if (this.parentListener.itemListener.fragment.payState != 2) {
            // The deduction is the smaller of balance and cost: balance 1 and cost 2 deducts 1,
            // while balance 5 and cost 2 deducts 2. The flag is true only when the balance falls
            // short, which tells KillCountdownCallback that a payment follows, so it skips its
            // no_pay report.
            int killCountDownIndex = nowFireflyMoney >= this.costFireflyMoney ? this.costFireflyMoney : nowFireflyMoney;
            boolean success = nowFireflyMoney >= this.costFireflyMoney ? false : true;
            this.parentListener.itemListener.fragment.killCountdown(killCountDownIndex, success, this.parentListener.theme.Name);
        }

        if (this.parentListener.itemListener.fragment.payState == 2) {
            this.parentListener.itemListener.fragment.startPay(this.costFireflyMoney, this.parentListener.theme.Name);
        } else if (this.parentListener.itemListener.fragment.payState == 1) {
            // The remainder uses the current AppUtils.index, e.g. cost 2 and index 1 charges 1.
            // The index is carried along so that a failed payment can delete that coin record.
            this.parentListener.itemListener.fragment.startPayment(this.costFireflyMoney - AppUtils.index, this.parentListener.theme.Name, AppUtils.index);
        }
    }
}
