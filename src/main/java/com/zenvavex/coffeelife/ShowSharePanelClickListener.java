/*
 * Opens the share panel when the share button is clicked, by delegating to
 * WebActivity.showSharePanel.
 */
package com.zenvavex.coffeelife;

import android.view.View;

class ShowSharePanelClickListener implements View.OnClickListener {
    final WebActivity activity;

    ShowSharePanelClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSharePanel();
    }
}
