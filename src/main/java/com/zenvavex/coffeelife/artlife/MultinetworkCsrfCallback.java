/*
 * Stores the token from the multinetwork CSRF request, which fetchCsrfTokens starts beside the
 * main one, in AppUtils.tempText. A null model keeps the previous value, and no further request is
 * started from here.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

class MultinetworkCsrfCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    MultinetworkCsrfCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void handleCsrfModel(CsrfModel csrfModel) {
        if(csrfModel == null)
            return;
        AppUtils.tempText = csrfModel.csrf;
    }

    @Override
    public void update(Object value) {
        this.handleCsrfModel((CsrfModel) value);
    }
}
