/*
 * Second button of the countdown dialog. It works out how many units the unlock needs, chooses
 * payState from the coin balance in AppUtils.index, and shows a confirm dialog. The dialog's
 * BuyConfirmListener gets that balance and the need. itemListener and theme are package fields so
 * that BuyConfirmListener can reach the fragment and the theme name.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;

class ThemeBuyDialogListener implements DialogInterface.OnClickListener {
    final ThemeItemClickListener itemListener;
    private final long killTime;
    final WallThemeItemModel theme;

    ThemeBuyDialogListener(ThemeItemClickListener itemListener, long killTime, WallThemeItemModel theme) {
        this.itemListener = itemListener;
        this.killTime = killTime;
        this.theme = theme;
    }

    @Override
    public void onClick(DialogInterface async, int which) {
        async.dismiss();

        // one unit per started day of the remaining countdown
        int needIndex = (int) Math.ceil((double)(this.killTime) / (3600 * 24 * 1000));

        // For example, 90061000 ms left is about 1.04 days, which the rounding above turns into a
        // need of 2; the divisor 86400000 still fits in an int.
        int tempIndex = AppUtils.index;
        String buyMessage;
        String cancelBtnText = "取消";
        String successBtnText = "支付";
        // A balance of 0 means Alipay pays the whole need (payState 2). A balance below the need
        // deducts all coins and charges the rest (payState 1), e.g. need 2 with balance 1 gives 1
        // coin plus 1 yuan. Otherwise coins alone pay (payState 0).
        if (tempIndex == 0) {
            buyMessage = "您需要支付" + needIndex + "元才能秒开" + this.theme.Name + "哦！带来不便，敬请理解！";
            this.itemListener.fragment.payState = 2;
        } else if (needIndex > tempIndex) {
            buyMessage = "您需要扣除" + tempIndex + "萤火币并且支付"
                    + (needIndex - tempIndex) + "元才能秒开"
                    + this.theme.Name + "哦！带来不便，敬请理解！";
            this.itemListener.fragment.payState = 1;
        } else {
            buyMessage = "您将扣除" + needIndex
                    + "萤火币来秒开" + this.theme.Name
                    + "，请确定是否支付萤火币秒开？";
            this.itemListener.fragment.payState = 0;
        }

        AppUtils.showTwoButtonDialog(MainActivity.getInstance(), "消费提示",
                buyMessage, cancelBtnText, new BuyCancelListener(this), successBtnText,
                new BuyConfirmListener(this, tempIndex, needIndex));
    }
}
