/*
 * Computes an HMAC-SHA1 over the URL's UTF-8 bytes, keyed with the UTF-8 secret, and returns it as
 * lowercase hex.
 */
package com.zenvavex.coffeelife.weather.services;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a weather request URL with the secret key: the hex HMAC-SHA1 of the URL, sent as "&key=".
 */
public class RequestSigner {

    public static String sign(String url, String secretKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 makes negative bytes print as two digits; the 20 digest bytes
                // give 40 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception ex) {
            return "";
        }
    }
}
