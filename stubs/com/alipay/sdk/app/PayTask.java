// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served), a billing service: it
// always answers unpaid (resultStatus "4000", order not paid), never "9000". Only a test's own call to
// setPaidForTest(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payV2 calls answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        if (paidForTest) {
            answer.put("resultStatus", "9000");
            answer.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "订单支付失败");
        }
        return answer;
    }
}
