/*
 * Positive-button handler for the dream delete dialog; it asks the fragment to delete the dream
 * plan.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;

class DeleteDreamConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteDreamConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.home.deleteDreamPlan();
    }
}
