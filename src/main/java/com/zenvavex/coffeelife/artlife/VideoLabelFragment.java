/*
 * Keeps the videos of one label in a shared LinkedList that stays sorted newest first, shown by a
 * VideoAdapter in a two-column staggered grid. Each fetch goes through requestVideos with a
 * direction and a boundary time from getBoundaryTime. VideoListLoadedCallback hands the results
 * back to addVideos. On resume, requestDownloadNumbers and DownloadNumbersLoadedCallback refresh
 * the counts. Every read or write of the list, here and in the callbacks, holds its lock. The
 * helper classes reach the package-private fields directly.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.VideoDownloadNumberListModel;
import com.zenvavex.coffeelife.model.VideoListModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.VideoCreateTimeComparator;
import com.zenvavex.coffeelife.widget.RecyclerItemTouchListener;
import com.zenvavex.coffeelife.widget.VideoAdapter;
import com.zenvavex.coffeelife.widget.VideoListType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One page of the video tab: the videos of one label in a two-column grid, newest first. Pulling
 * down loads newer videos, pulling up older ones; tapping a video opens its preview.
 * Its listeners are the classes VideoLabelLoadingListener, VideoLabelRefreshListener,
 * VideoLabelItemClickListener, VideoLabelScrollListener, VideoListLoadedCallback and
 * DownloadNumbersLoadedCallback, so this file holds no anonymous class.
 */
public class VideoLabelFragment extends Fragment {
    /**
     * Sent URL-encoded as the label parameter of every video request.
     */
    private String label = "";
    View rootView = null;
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    /**
     * Shared with VideoAdapter and the callbacks, which all hold this same instance. The code here
     * only changes it in place and never replaces it.
     */
    LinkedList<VideoModel> videos = new LinkedList<VideoModel>();
    VideoAdapter adapter;
    /**
     * Formats boundary times for the publish_time parameter; VideoLabelRefreshListener reads it
     * too.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private VideoCreateTimeComparator dateComparator = new VideoCreateTimeComparator();
    /**
     * Created once, so every first-load request reuses the same listener for the loading image.
     */
    BooleanCallback loadingCallback = new VideoLabelLoadingListener(this);

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_label, container, false);
        loadingImage = (ImageView) rootView.findViewById(R.id.fragment_video_label_loading);
        AppUtils.loadAssetImage(rootView.getContext(), loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.fragment_video_label_loadingLayout);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.fragment_video_label_pullrefresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_video_label_recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter survives view recreation along with videos, so a returning fragment shows
        // its old list without a new request.
        if (adapter == null) {
            adapter = new VideoAdapter(rootView.getContext(), videos, VideoListType.VideoList);
        }
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new VideoLabelRefreshListener(this));
        // Loading more asks for videos older than the oldest shown minus one second. For example,
        // an oldest video at 10:00:00 gives publish_time 09:59:59 with direction backward.
        refreshLayout.setOnLoadMoreListener(layout -> requestVideos("backward", dateFormat.format(getBoundaryTime(false))));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(rootView.getContext(), recyclerView, new VideoLabelItemClickListener(this)));
        recyclerView.addOnScrollListener(new VideoLabelScrollListener(this));

        // Only an empty grid triggers the first request, going backward from the current time. A
        // recreated view that already has videos keeps them.
        if (videos.size() == 0) {
            requestVideos("backward", dateFormat.format(Calendar.getInstance().getTime()));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so counts refresh after returning from the preview.
        // requestDownloadNumbers returns early while the list is empty.
        requestDownloadNumbers();
    }

    public void setLoadingVisible(boolean visible) {
        // The loading callback can arrive before the view exists, so a missing layout is ignored.
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * direction is "forward" (videos newer than publishTime) or "backward" (older). The loading
     * image shows only while the grid is still empty.
     */
    void requestVideos(String direction, String publishTime) {
        // If encoding fails, the raw label is sent.
        String labelText = label;
        try {
            labelText = URLEncoder.encode(label, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String params = "label=" + labelText
                + "&query_direction=" + direction
                + "&publish_time=" + publishTime;
        JsonRequestTask<VideoListModel> task = new JsonRequestTask<VideoListModel>(rootView.getContext(),
                "http://multinetwork.videosite.example/multinetwork/get_video_list_by_label",
                params, new HashMap<String, String>(), AppUtils.tempText, new VideoListModel());
        if (videos.size() == 0) {
            task.setLoadingListener(loadingCallback);
        }
        task.setCallback(new VideoListLoadedCallback(this));
        task.startDelayed();
    }

    /**
     * Refreshes the download counts of the videos shown.
     */
    void requestDownloadNumbers() {
        // Example: videos with Guids a, b and c give the parameter "guids=a,b,c".
        String guids = "";
        // The Guids are collected into the string under the lock, and the request is sent after
        // the lock is released.
        synchronized (videos) {
            if (videos.size() == 0) {
                return;
            }
            for (int i = 0; i < videos.size(); i++) {
                if (i > 0) {
                    guids += ",";
                }
                guids += videos.get(i).Guid;
            }
        }
        JsonRequestTask<VideoDownloadNumberListModel> task = new JsonRequestTask<VideoDownloadNumberListModel>(rootView.getContext(),
                "http://multinetwork.videosite.example/multinetwork/get_video_download_number_by_guids",
                "guids=" + guids, new HashMap<String, String>(), AppUtils.tempText, new VideoDownloadNumberListModel());
        task.setCallback(new DownloadNumbersLoadedCallback(this));
        task.startDelayed();
    }

    /**
     * The newest video's time plus one second, or the oldest one's minus one second; now when the
     * grid is empty.
     */
    Date getBoundaryTime(boolean newer) {
        // getFirst and getLast give the newest and oldest videos only because addVideos keeps the
        // list sorted newest first.
        synchronized (videos) {
            if (videos.size() == 0) {
                return Calendar.getInstance().getTime();
            }
            if (newer) {
                return new Date(videos.getFirst().CreateTime.getTime() + 1000);
            }
            return new Date(videos.getLast().CreateTime.getTime() - 1000);
        }
    }

    /**
     * Adds the videos and keeps the grid sorted newest first.
     */
    void addVideos(List<VideoModel> list) {
        synchronized (videos) {
            // There is no duplicate check, so a video that arrives twice is listed twice.
            videos.addAll(list);
            // Sorting after every add keeps the first and last entries valid boundaries for the
            // next request, whichever direction the new videos came from.
            Collections.sort(videos, dateComparator);
        }
        // The adapter exists only after onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
