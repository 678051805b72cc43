/*
 * The share button opens the share layout through showShareLayout, which does nothing while the
 * layout is already visible.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

class ShareOpenClickListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    ShareOpenClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showShareLayout();
    }
}
