/*
 * Hides the share tip and saves IsShowOfShareTip as true, which initViews reads to keep the tip
 * hidden later. The null check covers a layout where the guide was not found.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.util.AppUtils;

class ShareTipCloseListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    ShareTipCloseListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(this.fragment.guideLayout != null)
            this.fragment.guideLayout.setVisibility(View.GONE);
        AppUtils.putBoolean("IsShowOfShareTip", true);
    }
}
