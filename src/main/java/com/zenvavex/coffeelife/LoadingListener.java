/*
 * Forwards loading-state toggles from request and image-load tasks to the preview activity, which
 * shows or hides its loading layout to match.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.util.BooleanCallback;

class LoadingListener implements BooleanCallback {

    final MyImageBeautyPreviewActivity activity;

    LoadingListener(MyImageBeautyPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isVisible) {
        this.activity.setLoadingVisible(isVisible);
    }
}
