/*
 * Stores the secret-key reply in AppUtils.statusText, which startPayment uses as its signing key
 * and as its rsa2 switch. A null reply keeps the previous text, and payments are refused while the
 * text has length 0.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

class SecretKeyCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    SecretKeyCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void handleSecretKey(String secretKeyResult) {
        if (secretKeyResult == null)
            return;
        AppUtils.statusText = secretKeyResult;
    }

    @Override
    public void update(Object value) {
        this.handleSecretKey((String) value);
    }
}
