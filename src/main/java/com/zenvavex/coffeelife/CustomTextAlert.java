/*
 * Wraps one AlertDialog, built in the constructor around a caller's view. show and dismiss both
 * act on that same dialog, so it can be shown again after it is dismissed.
 */
package com.zenvavex.coffeelife;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A dialog that shows the given content view; the content's own buttons close it with dismiss().
 */
public class CustomTextAlert {
    private final AlertDialog dialog;

    public CustomTextAlert(Activity activity, View contentView) {
        dialog = new AlertDialog.Builder(activity).setView(contentView).create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
