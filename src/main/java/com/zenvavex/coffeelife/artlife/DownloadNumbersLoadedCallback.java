/*
 * Receives the download counts the server returns for VideoLabelFragment's videos and copies each
 * count onto the video with the same Guid, then redraws the grid. requestDownloadNumbers sets it
 * as its request's callback. update is the ValueCallback method, and it casts the value before
 * handing it on.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.VideoDownloadNumberListModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class DownloadNumbersLoadedCallback implements ValueCallback {
    final VideoLabelFragment fragment;

    DownloadNumbersLoadedCallback(VideoLabelFragment videolabelfragment) {
        fragment = videolabelfragment;
    }

    public void onDownloadNumbersLoaded(VideoDownloadNumberListModel videodownloadnumberlistmodel) {
        if (videodownloadnumberlistmodel == null)
            return;
        if (videodownloadnumberlistmodel.video_number_list == null) {
            return;
        }
        // Locks the same list that addVideos and requestDownloadNumbers lock, so nothing is added
        // or re-sorted during the match. Videos with no matching entry keep their old count, and
        // the first matching entry wins.
        synchronized (fragment.videos) {
            for (int i = 0; i < fragment.videos.size(); i++) {
                VideoModel videomodel = fragment.videos.get(i);
                String guid = videomodel.Guid;
                for (int j = 0; j < videodownloadnumberlistmodel.video_number_list.size(); j++) {
                    if (guid.equals(videodownloadnumberlistmodel.video_number_list.get(j).Guid)) {
                        videomodel.DownloadTime = videodownloadnumberlistmodel.video_number_list.get(j).DownloadTime;
                        break;
                    }
                }
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void update(Object obj) {
        onDownloadNumbersLoaded((VideoDownloadNumberListModel) obj);
    }
}
