/*
 * Opens VideoPreviewActivity for the tapped video of a VideoLabelFragment, sliding in from the
 * right. The video comes from the tag on its row's view and is passed on as the serializable extra
 * "VideoItem". The position argument is not used.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.VideoPreviewActivity;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.widget.OnItemClickListener;

class VideoLabelItemClickListener implements OnItemClickListener {
    final VideoLabelFragment fragment;

    VideoLabelItemClickListener(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    @Override
    public void onItemClick(View view, int i) {
        // A second tap within AppUtils's double-click window is dropped, so one video does not
        // open two previews.
        if (AppUtils.isDoubleClick()) {
            return;
        }
        VideoModel videomodel = (VideoModel) view.getTag();
        // A view without a tag opens nothing.
        if (videomodel != null) {
            Intent intent = new Intent(MainActivity.getInstance(), VideoPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("VideoItem", videomodel);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
            MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onItemLongClick(View view, int i) {
    }
}
