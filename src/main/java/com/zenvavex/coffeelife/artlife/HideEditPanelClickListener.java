/*
 * Hides the fragment's edit panel when its view is clicked.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

class HideEditPanelClickListener implements View.OnClickListener {
    final ArtLifeFragment home;

    HideEditPanelClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.hideEditPanel();
    }
}
