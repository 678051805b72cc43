/*
 * Passes a request's loading on/off state to VideoLabelFragment.setLoadingVisible, which shows or
 * hides the loading layout.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.BooleanCallback;

class VideoLabelLoadingListener implements BooleanCallback {
    final VideoLabelFragment fragment;

    VideoLabelLoadingListener(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    @Override
    public void onToggle(boolean flag) {
        fragment.setLoadingVisible(flag);
    }
}
