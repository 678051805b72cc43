// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served), a billing service: it
// always answers unpaid (resultStatus "4000", order not paid), never "9000". Only a test's own call to
// setPaidForTest(true) makes it answer paid; it then keeps the order's out_trade_no (from its biz_content),
// and the server stand-in counts a trade as paid only when isPaid says so.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile boolean paidForTest = false;
    private static final Set<String> paidTrades = ConcurrentHashMap.newKeySet();

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payV2 calls answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Whether billing answered paid for the order with this out_trade_no. */
    public static boolean isPaid(String outTradeNo) {
        return paidTrades.contains(outTradeNo);
    }

    /**
     * Answers at once with a fixed result and ignores showPayLoading; the Alipay SDK instead runs
     * the payment and answers with its outcome.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        if (paidForTest) {
            Matcher trade = Pattern.compile("\"out_trade_no\":\"([^\"]*)\"").matcher(URLDecoder.decode(orderInfo, StandardCharsets.UTF_8));
            if (trade.find()) {
                paidTrades.add(trade.group(1));
            }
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
