/*
 * Handles the pull-down gesture by asking, in direction "forward", for videos newer than the
 * newest shown plus one second. When the grid is empty, it uses the current time instead.
 */
package com.zenvavex.coffeelife.artlife;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class VideoLabelRefreshListener implements OnRefreshListener {
    final VideoLabelFragment fragment;

    VideoLabelRefreshListener(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fragment.requestVideos("forward", fragment.dateFormat.format(fragment.getBoundaryTime(true)));
    }
}
