/*
 * Replaces the page's JavaScript alert with a native dialog that shows the alert message and
 * confirms the JsResult through JsAlertConfirmListener when OK is pressed.
 */
package com.zenvavex.coffeelife;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsAlertChromeClient extends WebChromeClient {

    final WebActivity activity;

    JsAlertChromeClient(WebActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage(message)
                .setPositiveButton("ok",
                        new JsAlertConfirmListener(this, result));
        // The dialog cannot be cancelled, so OK is the only way to close it, and the JsResult
        // always gets confirmed.
        builder.setCancelable(false);
        builder.create();
        builder.show();

        // True tells the WebView that the alert is handled here.
        return true;
    }
}
