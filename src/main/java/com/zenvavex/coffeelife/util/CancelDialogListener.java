/*
 * A dialog button listener that, whatever button index is clicked, cancels the dialog rather than
 * dismissing it directly.
 */
package com.zenvavex.coffeelife.util;

import android.content.DialogInterface;

/**
 * Cancels the dialog, which fires any cancel listener and dismisses it.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
