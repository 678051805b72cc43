/*
 * Positive-button handler for the countdown delete dialog; it asks the fragment to delete the
 * countdown plan.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

class DeleteCountDownConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteCountDownConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.home.deleteCountdownPlan();
    }
}
