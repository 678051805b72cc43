/*
 * Copies each page title the WebView reports into the activity's shareTitle. Each new title
 * overwrites the last, so what is shared is the most recent title received.
 */
package com.zenvavex.coffeelife;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Takes the article page's title as the title shared to WeChat.
 */
class ArticleWebChromeClient extends WebChromeClient {
    final ViewArtLifeActivity activity;

    ArticleWebChromeClient(ViewArtLifeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.shareTitle = title;
    }
}
