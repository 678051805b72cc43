/*
 * WebView client that loads every requested URL in the same WebView and returns true, so
 * navigation stays inside that view.
 */
package com.zenvavex.coffeelife;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {
    final BaseActivity activity;

    ProtocolWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
