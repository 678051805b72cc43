/*
 * Lets the VideoAdapter rows show ImageBeautyModel items. The item count comes from its own list,
 * and getVideo copies each image into a VideoModel for binding. getItemTag hands back the original
 * image model.
 */
package com.zenvavex.coffeelife.adapter;

import android.content.Context;

import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.widget.VideoAdapter;
import com.zenvavex.coffeelife.widget.VideoListType;

import java.util.LinkedList;

/**
 * VideoAdapter for image items: each ImageBeautyModel is bound as a video item with the same
 * image, name, download count and review status, and the item view carries the ImageBeautyModel as
 * its tag. ImageBeautyList shows download counts like VideoList; MyWorks shows review status.
 */
public class ImageBeautyAdapter extends VideoAdapter {

    private LinkedList<ImageBeautyModel> beauties;

    public ImageBeautyAdapter(Context context, LinkedList<ImageBeautyModel> beauties, VideoListType listType) {
        // The parent gets a null list because the overrides below supply the items; any list type
        // other than MyWorks is bound as VideoList.
        super(context, null, listType == VideoListType.MyWorks ? VideoListType.MyWorks : VideoListType.VideoList);
        this.beauties = beauties;
    }

    @Override
    public int getItemCount() {
        if (beauties != null) {
            return beauties.size();
        }
        return 0;
    }

    /**
     * Builds a new VideoModel on every call and copies only these fields; any other field keeps
     * its default.
     */
    @Override
    protected VideoModel getVideo(int i) {
        ImageBeautyModel beauty = beauties.get(i);
        VideoModel video = new VideoModel();
        video.Guid = beauty.Guid;
        video.RewardMoney = beauty.RewardMoney;
        video.Label = beauty.Label;
        video.CreateTime = beauty.CreateTime;
        video.ImagePath = beauty.ImagePath;
        video.DownloadTime = beauty.DownloadTime;
        video.Name = beauty.Name;
        video.CheckStatus = beauty.CheckStatus;
        video.username = beauty.username;
        video.Reason = beauty.Reason;
        return video;
    }

    /**
     * The tag is the original ImageBeautyModel, not the copy, so click handlers receive the image
     * item.
     */
    @Override
    protected Object getItemTag(int i) {
        return beauties.get(i);
    }
}
