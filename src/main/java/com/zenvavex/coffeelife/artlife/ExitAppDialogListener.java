/*
 * Confirm button of the maintenance dialog; it dismisses the dialog and then ends the whole
 * process through System.exit(0).
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

class ExitAppDialogListener implements DialogInterface.OnClickListener {
    private final ThemeListFragment fragment;

    ExitAppDialogListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        System.exit(0);
    }
}
