package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.BooleanCallback;

class VideoLabelFragment$1 implements BooleanCallback {
    final VideoLabelFragment fragment;

    VideoLabelFragment$1(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    @Override
    public void onToggle(boolean flag) {
        fragment.setLoadingVisible(flag);
    }
}
