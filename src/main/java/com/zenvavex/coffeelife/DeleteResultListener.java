/*
 * Dialog click handler used after a successful delete: it returns result code 43 with the item's
 * Guid under "DeleteVideo", closes the preview activity and plays the slide-back transition.
 */
package com.zenvavex.coffeelife;

import android.content.DialogInterface;
import android.content.Intent;

class DeleteResultListener implements DialogInterface.OnClickListener {

    final MyImageBeautyPreviewActivity activity;

    DeleteResultListener(MyImageBeautyPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("DeleteVideo", this.activity.beautyItem.Guid);
        activity.setResult(43, intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
