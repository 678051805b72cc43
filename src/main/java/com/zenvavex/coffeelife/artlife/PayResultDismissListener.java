/*
 * OK button of the payment success dialog built by PayResultHandler; it keeps that handler, and
 * the dialog closes through the button's default behaviour.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

class PayResultDismissListener implements android.content.DialogInterface.OnClickListener {
    private final PayResultHandler handler;

    PayResultDismissListener(PayResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
