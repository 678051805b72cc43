/*
 * Shared loading listener set on the fragment's requests; each toggle shows or hides the loading
 * layout through setLoadingVisible.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.BooleanCallback;

class LoadingStateListener implements BooleanCallback {
    private final ThemeListFragment fragment;

    LoadingStateListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggle(boolean show) {
        this.fragment.setLoadingVisible(show);
    }
}
