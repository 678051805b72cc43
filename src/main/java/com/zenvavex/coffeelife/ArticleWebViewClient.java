/*
 * Hooks the article WebView's page lifecycle into ViewArtLifeActivity. Every page start turns the
 * loading state on and every page finish turns it off, including pages reached through links.
 */
package com.zenvavex.coffeelife;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the article view and shows the loading layout while a page loads.
 */
class ArticleWebViewClient extends WebViewClient {
    final ViewArtLifeActivity activity;

    ArticleWebViewClient(ViewArtLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this same view and returning true keeps navigation inside this
        // WebView rather than handing the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.setLoading(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setLoading(false);
    }
}
