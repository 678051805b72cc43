/*
 * Watches the grid of a VideoLabelFragment while it scrolls.
 */
package com.zenvavex.coffeelife.artlife;

import android.support.v7.widget.RecyclerView;

/*
 *滑动事件监听的处理
 */
class VideoLabelScrollListener extends RecyclerView.OnScrollListener {
    final VideoLabelFragment fragment;

    VideoLabelScrollListener(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i) {
        super.onScrollStateChanged(recyclerview, i);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE. When scrolling stops, any views still
        // animating out are removed from the grid at once.
        if (i == 0) {
            fragment.recyclerView.clearDisappearingChildren();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j) {
        super.onScrolled(recyclerview, i, j);
    }
}
