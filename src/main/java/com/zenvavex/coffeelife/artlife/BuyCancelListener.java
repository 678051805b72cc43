/*
 * Cancel button of the purchase dialog built by ThemeBuyDialogListener; it keeps that listener and
 * starts no deduction or payment when clicked.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

class BuyCancelListener implements DialogInterface.OnClickListener {
    private final ThemeBuyDialogListener listener;

    BuyCancelListener(ThemeBuyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
