/*
 * Binds VideoModel entries to VideoViewHolder rows, and listType decides what each row shows. In
 * MyWorks mode, items whose CheckStatus matches either of two status strings show a local
 * drawable, and other items load a remote image from one host. Other modes load from a second
 * host. VideoList rows show a download count, while other modes show the review status in white.
 * getVideo and getItemTag are protected hooks that subclasses can override to change the bound
 * model and the row tag.
 */
package com.zenvavex.coffeelife.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import java.util.LinkedList;

public class VideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private LinkedList<VideoModel> videos;
    /**
     * VideoViewHolder reads this field in its constructor, so it must be set before any holder is
     * created. The constructor sets it immediately.
     */
    VideoListType listType = VideoListType.VideoList;

    public VideoAdapter(Context context, LinkedList<VideoModel> videos, VideoListType listType) {
        this.context = context;
        this.videos = videos;
        this.listType = listType;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {

        try {
            // The view is inflated without a parent. The holder hides either the status or the
            // download view based on listType.
            final View view = LayoutInflater.from(context).inflate(R.layout.video_image_item, null);
            VideoViewHolder holder = new VideoViewHolder(this, view);
            return holder;
        } catch (Exception e) {

            // Any exception during inflation or holder setup yields null instead of a holder, and
            // onBindViewHolder skips null holders.
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        if (videos != null) {
            // A null list counts as empty.
            return videos.size();
        }
        return 0;
    }

    /**
     * The item bound at position i. ImageBeautyAdapter binds its image items through this.
     */
    protected VideoModel getVideo(int i) {
        return videos.get(i);
    }

    /**
     * The model an item view carries as its tag; item clicks read it back.
     */
    protected Object getItemTag(int i) {
        return videos.get(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder == null) {
            return;
        }
        final VideoViewHolder holder = (VideoViewHolder) viewHolder;
        final VideoModel selectedVideo = getVideo(i);

        holder.itemView.setTag(getItemTag(i));

        // Every row image gets a fixed 250 dp height, converted to pixels.
        holder.imageView.getLayoutParams().height = AppUtils.dpToPx(250);

        DraweeController controller;

        if (listType == VideoListType.MyWorks) {
            // The status text is compared exactly, so any other value, including a differently
            // spelled one, falls through to the remote image.
            if (selectedVideo.CheckStatus.equals("审核中")) {
                // A res-scheme URI whose path is the resource id in decimal, which Fresco loads
                // from the app's resources.
                Uri uri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(String.valueOf(R.drawable.checkstatus_verifying))
                        .build();

                // setTapToRetryEnabled is called twice, and the later false wins, so the local
                // status image has no tap-to-retry.
                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(holder.imageView.getController())
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();

            } else if (selectedVideo.CheckStatus.equals("审核失败")) {
                Uri uri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(String.valueOf(R.drawable.checkstatus_failed))
                        .build();

                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(holder.imageView.getController())
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
            } else {
                // Works with a review status other than the two strings load their preview from
                // the first host plus ImagePath.
                controller = AppUtils.buildDraweeController("http://multinetwork.app-host.example" +
                        selectedVideo.ImagePath);
            }
        } else {

            // All other list types load the preview from the second host followed by a slash and
            // ImagePath.
            controller = AppUtils.buildDraweeController("http://video.app-host.example/" +
                    selectedVideo.ImagePath);
        }

        // A fresh hierarchy per bind gives each row its own loading ring and 10 px rounded
        // corners.
        GenericDraweeHierarchy hierarchy =
                new GenericDraweeHierarchyBuilder(context.getResources())
                        .setProgressBarImage(new LoadingProgressDrawable())
                        .setRoundingParams(RoundingParams.fromCornersRadius(10))
                        .build();

        holder.imageView.setHierarchy(hierarchy);
        holder.imageView.setController(controller);
        holder.nameView.setText(selectedVideo.Name);

        // Only VideoList writes the download count. Every other type writes the status line,
        // matching which view VideoViewHolder left visible.
        if (listType == VideoListType.VideoList) {
            holder.downloadTimeView.setText("下载量：" + selectedVideo.DownloadTime + "个");
        } else {
            holder.verifyStatusView.setTextColor(Color.WHITE);
            holder.verifyStatusView.setText("审核状态：" + selectedVideo.CheckStatus);

        }
    }
}
