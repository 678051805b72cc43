/*
 * Dispatches the fragment's handler messages on the looper the Handler was built on. Message 0
 * from NotificationPollTask redraws the grid, and message 1 from DelayedPayMessageTask loads the
 * loading image. Message 111, which is payMessageWhat, carries the map built by AlipayPayTask. An
 * exception in any branch is caught, and the message still counts as handled.
 */
package com.zenvavex.coffeelife.artlife;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;

import java.util.Map;

class PayResultHandler implements Handler.Callback {
    private final ThemeListFragment fragment;

    PayResultHandler(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    this.fragment.adapter.notifyDataSetChanged();
                    break;
                case 1: {
                    // The ThemeManager comes from loadImageAsync; rootView and loadingImage
                    // already exist because the sender waited on readyLatch.
                    ThemeManager theme = (ThemeManager) msg.obj;
                    AppUtils.loadAssetImage(this.fragment.rootView.getContext(), this.fragment.loadingImage, theme.getLoadingImagePath());
                    break;
                }
                // payment result, sent with the fragment's payMessageWhat
                case 111:
                    @SuppressWarnings("unchecked")
                    Map<String, String> message = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(message);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考参考接口文档
                    if (resultStatus.equals("9000")) {
                        try{
                            // On success the order number, fee and theme name go to
                            // reportGiveComplete; the fee was stored as text, e.g. "3.0", and is
                            // parsed back here. A parse failure is printed, and the success dialog
                            // still shows.
                            String payOutTradeNo = message.get("out_trade_no");
                            String payTotalFeeString = message.get("total_fee");
                            float totalFee = Float.parseFloat(payTotalFeeString);
                            String payThemeName = message.get("themeName");
                            this.fragment.reportGiveComplete(payOutTradeNo, totalFee, payThemeName);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        new AlertDialog.Builder(MainActivity.getInstance())
                                .setTitle("支付")
                                .setMessage("感谢您的支持，秒开成功！")
                                .setPositiveButton("确定", new PayResultDismissListener(this))
                                .show();
                    } else {
                        AppUtils.showToast("支付失败");
                        // On any other status, the deducted coin count saved by AlipayPayTask is
                        // sent to deleteFireflyRecord together with the theme name. That count is
                        // 0 when the whole price went to Alipay.
                        String payConsumeIndexString = message.get("fireflyMoney");
                        int payConsumeIndex = Integer.parseInt(payConsumeIndexString);
                        String payThemeName = message.get("themeName");
                        this.fragment.deleteFireflyRecord(payConsumeIndex, payThemeName);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Returning true tells Handler that the message was consumed by this callback.
        return true;
    }
}
