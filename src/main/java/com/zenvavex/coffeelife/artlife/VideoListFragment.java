/*
 * Loads the label list once the view exists, then builds one VideoLabelFragment per label. The
 * pages are shown in a ViewPager under a PagerSlidingTabStrip through LabelPagerAdapter. The root
 * view is created once and kept across view recreation, so labels and pages are fetched only the
 * first time; later calls just detach the view from its old parent. The presenter set in the
 * constructor runs when the tab is tapped again. It fetches the labels again only while the view
 * exists and no adapter has been made.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.VideoLabelListModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.widget.FragmentListAdapter;

import java.util.HashMap;

/**
 * Tab 1, the little videos: the video labels from the server as tabs, one VideoLabelFragment per
 * label in a pager. Tapping the tab again retries the labels while none have arrived.
 */
public class VideoListFragment extends BaseFragment {
    View rootView = null;
    PagerSlidingTabStrip labelStrip = null;
    ViewPager labelPager = null;
    LabelPagerAdapter pagerAdapter = null;

    public VideoListFragment() {
        // presenter is inherited from BaseFragment; the lambda reads pagerAdapter when it runs,
        // not when it is created.
        presenter = () -> {
            if (pagerAdapter == null && rootView != null) {
                loadLabels();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
            labelStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.fragment_video_list_label_strip);
            labelPager = (ViewPager) rootView.findViewById(R.id.fragment_video_list_label_pager);
            loadLabels();
        }
        // The kept view must leave its previous parent, because adding a view that already has a
        // parent throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    void loadLabels() {
        JsonRequestTask<VideoLabelListModel> task = new JsonRequestTask<VideoLabelListModel>(rootView.getContext(),
                "http://multinetwork.videosite.example/multinetwork/get_video_label_list",
                "", new HashMap<String, String>(), AppUtils.tempText, new VideoLabelListModel());
        task.setCallback(labels -> showLabels(labels));
        task.startDelayed();
    }

    void showLabels(VideoLabelListModel labels) {
        // An empty result leaves the pager without an adapter, so the presenter can retry. isAdded
        // guards getChildFragmentManager and the views in case the fragment left its activity
        // while the request ran.
        if (labels == null || labels.LabelList == null || labels.LabelList.size() == 0 || !isAdded()) {
            return;
        }
        int count = labels.LabelList.size();
        Fragment[] pages = new Fragment[count];
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            // Each page gets its label before its view is created, because its first request reads
            // the label; pages and titles share indices.
            VideoLabelFragment page = new VideoLabelFragment();
            page.setLabel(labels.LabelList.get(i).Label);
            pages[i] = page;
            titles[i] = labels.LabelList.get(i).Label;
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new LabelPagerAdapter(getChildFragmentManager(), pages, titles);
        labelPager.setAdapter(pagerAdapter);
        labelStrip.setViewPager(labelPager);
    }

    /**
     * The pages with the labels as their tab titles.
     */
    static class LabelPagerAdapter extends FragmentListAdapter {
        private final String[] titles;

        LabelPagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
            super(fm, pages);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles is in the same order as the pages, so a position gives the label of its own
            // page.
            return titles[position];
        }
    }
}
