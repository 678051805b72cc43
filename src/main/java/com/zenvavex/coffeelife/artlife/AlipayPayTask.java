/*
 * Runs one Alipay payment off the UI thread and hands the outcome to the fragment's handler.
 * startPayment builds and signs the order and starts this task on a new thread. The map returned
 * by payV2 is extended with the order number, the fee as text, the theme name and the deducted
 * coin count. PayResultHandler can then either report the success or ask for that coin record to
 * be deleted.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.MainActivity;

import java.util.Map;

class AlipayPayTask implements Runnable {
    private final ThemeListFragment fragment;
    private final String payInfo;
    private final String outTradeNo;
    private final float fee;
    private final String themeName;
    private final int fireflyMoney;

    AlipayPayTask(ThemeListFragment fragment, String payInfo, String outTradeNo, float fee, String themeName, int fireflyMoney) {
        this.fragment = fragment;
        this.payInfo = payInfo;
        this.outTradeNo = outTradeNo;
        this.fee = fee;
        this.themeName = themeName;
        this.fireflyMoney = fireflyMoney;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(MainActivity.getInstance());
        Map<String, String> result = alipay.payV2(this.payInfo, true);
        result.put("out_trade_no", this.outTradeNo);
        // The fee travels as text, e.g. 3.0f becomes "3.0", and PayResultHandler parses it back
        // with Float.parseFloat.
        result.put("total_fee", "" + this.fee);
        result.put("themeName", this.themeName);
        result.put("fireflyMoney", "" + this.fireflyMoney);
        Message msg = new Message();
        msg.what = fragment.payMessageWhat;
        msg.obj = result;
        fragment.handler.sendMessage(msg);
    }
}
