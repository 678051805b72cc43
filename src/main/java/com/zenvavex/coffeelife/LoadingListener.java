package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.util.LoadingCallback;

class LoadingListener implements LoadingCallback {

    final MyImageBeautyPreviewActivity activity;

    LoadingListener(MyImageBeautyPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingChanged(boolean isVisible) {
        this.activity.setLoadingVisible(isVisible);
    }
}
