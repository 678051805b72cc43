/*
 * Hides the share panel when its surrounding layout is tapped, by delegating to
 * WebActivity.hideSharePanel.
 */
package com.zenvavex.coffeelife;

import android.view.View;

class HideSharePanelClickListener implements View.OnClickListener {
    final WebActivity activity;

    HideSharePanelClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideSharePanel();
    }
}
