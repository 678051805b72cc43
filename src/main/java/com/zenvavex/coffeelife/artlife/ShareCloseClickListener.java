/*
 * A tap on the share layout closes it with the hide animations through hideShareLayout.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

class ShareCloseClickListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    ShareCloseClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.hideShareLayout();
    }
}
