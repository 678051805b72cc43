/*
 * Calls go in order. generateOutTradeNo supplies the number for buildOrderParamMap, and the
 * resulting map must be given unchanged to both buildOrderString and signOrder, because the
 * signature covers exactly those parameters. The rsa2 flag must be the same in buildOrderParamMap
 * and signOrder.
 */
package com.zenvavex.coffeelife.payment;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Builds the order string handed to Alipay's PayTask.payV2: an out trade number, the order's
 * parameters (alipay.trade.app.pay), the URL-encoded order string and its "sign=" part, an RSA
 * (SHA1withRSA) or RSA2 (SHA256withRSA) signature with the PKCS#8 private key the app fetched.
 */
public class PayOrderBuilder {

    /**
     * A unique out trade number: the time to the second plus a random tail.
     */
    public static String generateOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // Fourteen digits of time are followed by a random number from 0 to 99999 padded to five
        // digits. For example, 42 becomes "00042", giving 19 characters in all.
        return time + String.format(Locale.US, "%05d", new Random().nextInt(100000));
    }

    /**
     * The order's parameters: the app id, the order content (subject, amount in yuan, out trade
     * number) and the signing type, RSA2 when rsa2 is true, otherwise RSA.
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, boolean rsa2, float totalAmount, String outTradeNo) {
        // LinkedHashMap keeps insertion order, so buildOrderString emits the parameters in the
        // order they are put here; signOrder sorts its own copy of the keys.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_id", appId);
        // The amount is formatted with Locale.US so the decimal separator is always a dot, e.g.
        // 9.5 becomes "9.50". The subject fills both subject and body.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + String.format(Locale.US, "%.2f", totalAmount) + "\",\"subject\":\"" + subject + "\",\"body\":\"" + subject
                + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // Must match the rsa2 flag later passed to signOrder, which picks the signature algorithm
        // on its own.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp is taken at call time, so a map built earlier keeps its original time.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * The order string: key=value pairs joined by '&', values URL-encoded.
     */
    public static String buildOrderString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // '&' goes only between pairs. For example, a=1 and b="x y" give "a=1&b=x+y", since
            // URLEncoder turns a space into a plus.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * "sign=" and the URL-encoded Base64 signature of the parameters sorted by key (values not
     * encoded). Throws if the key is not a Base64 PKCS#8 RSA private key.
     */
    public static String signOrder(Map<String, String> params, String privateKey, boolean rsa2) throws Exception {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys are sorted in String order, so the signed text does not depend on the map's order.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            // Values are signed raw here, unlike in buildOrderString, where they are URL-encoded.
            content.append(key).append('=').append(params.get(key));
        }
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
        signature.initSign(key);
        signature.update(content.toString().getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 text on one line, and URL encoding then turns its '+', '/' and
        // '=' into percent escapes.
        return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception ex) {
            return value;
        }
    }
}
