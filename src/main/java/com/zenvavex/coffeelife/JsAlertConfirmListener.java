/*
 * Confirms the pending JavaScript alert result when the dialog's OK button is pressed, which
 * releases the page script waiting on that alert.
 */
package com.zenvavex.coffeelife;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertConfirmListener implements DialogInterface.OnClickListener {

    final JsResult result;
    final JsAlertChromeClient chromeClient;

    JsAlertConfirmListener(JsAlertChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        result.confirm();
    }
}
