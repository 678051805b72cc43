/*
 * A click on a button wired to it leaves only the dialog's own default handling, such as closing.
 */
package com.zenvavex.coffeelife.util;

import android.content.DialogInterface;

/**
 * Button listener with no action of its own.
 */
final class NoActionDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
