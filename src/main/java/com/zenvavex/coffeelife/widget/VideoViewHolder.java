/*
 * Holds the image, name, review status and download count views of one VideoAdapter row. The
 * constructor finds them by id, sets backgrounds and, from the adapter's listType, hides whichever
 * text view that list type does not fill.
 */
package com.zenvavex.coffeelife.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    final VideoAdapter adapter;
    public SimpleDraweeView imageView;
    public TextView nameView;
    public TextView verifyStatusView;
    public TextView downloadTimeView;

    public VideoViewHolder(VideoAdapter parentAdapter, View view) {
        super(view);

        adapter = parentAdapter;

        imageView = (SimpleDraweeView) view.findViewById(R.id.video_image_drawView);

        view.setBackgroundResource(R.color.transparent);

        nameView = (TextView) view.findViewById(R.id.video_name);
        verifyStatusView = (TextView) view.findViewById(R.id.video_verify_status);
        downloadTimeView = (TextView) view.findViewById(R.id.video_download_time);

        imageView.setBackgroundResource(R.drawable.item_shadow);

        // VideoList rows hide the review status, and every other list type hides the download
        // count. This matches the text that VideoAdapter.onBindViewHolder writes.
        if (adapter.listType == VideoListType.VideoList) {
            verifyStatusView.setVisibility(View.GONE);
        } else {
            downloadTimeView.setVisibility(View.GONE);
        }
    }
}
