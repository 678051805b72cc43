/*
 * Connects a boolean toggle to the fragment's loading indicator, so true shows it and false hides
 * it.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.BooleanCallback;

class ArtLifeToggleListener implements BooleanCallback {
    final ArtLifeFragment home;

    ArtLifeToggleListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onToggle(boolean isShow) {
        home.setLoadingVisible(isShow);
    }
}
