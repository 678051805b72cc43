/*
 * Receives a page of videos for VideoLabelFragment: it stops the pull indicator, then adds any
 * videos through addVideos. update casts the request's value.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.VideoListModel;
import com.zenvavex.coffeelife.util.ValueCallback;

/*
 *读取视频数据
 */
class VideoListLoadedCallback implements ValueCallback {
    final VideoLabelFragment fragment;

    VideoListLoadedCallback(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    public void onVideoListLoaded(VideoListModel videolistmodel) {
        // Ends whichever gesture started the request. This runs before the null checks, so a
        // failed request does not leave the indicator spinning.
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.finishRefresh();
        } else {
            fragment.refreshLayout.finishLoadMore();
        }
        if (videolistmodel == null)
            return;
        if (videolistmodel.VideoList == null) {
            return;
        }
        fragment.addVideos(videolistmodel.VideoList);
    }

    @Override
    public void update(Object obj) {
        onVideoListLoaded((VideoListModel) obj);
    }
}
