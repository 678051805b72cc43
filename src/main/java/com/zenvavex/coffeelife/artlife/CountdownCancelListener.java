/*
 * First button of the countdown dialog shown by ThemeItemClickListener; it keeps that listener and
 * starts no purchase when clicked.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

class CountdownCancelListener implements DialogInterface.OnClickListener {
    private final ThemeItemClickListener listener;

    CountdownCancelListener(ThemeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
