/*
 * Tests the video tab: its label strip, the paged video list of the first label, pull-to-refresh,
 * load-more, the download counts shown and opening a preview. openVideoTab starts MainActivity,
 * switches to the tab, waits until the label adapter exists and then until the first label's page
 * has items, returning that page. video builds a catalogue record with every field the list reads;
 * tests that add records or change counts remove or restore them in finally blocks, because the
 * server's catalogue is shared with other tests.
 */
package com.zenvavex.coffeelife.artlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.StartAppTest;
import com.zenvavex.coffeelife.ThemeTabTest;
import com.zenvavex.coffeelife.VideoPreviewActivity;
import com.zenvavex.coffeelife.model.VideoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoTabTest extends AppTestCase {
    /**
     * Kept so a test can pause and resume the activity, which triggers the count refresh.
     */
    ActivityController<MainActivity> controller;

    /** Starts the app, taps the video tab and waits for the first label's videos. */
    VideoLabelFragment openVideoTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        StartAppTest.waitForThemeList(activity);
        activity.findViewById(R.id.activity_main_menu_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The video tab is the fragment registered under tag "1".
        VideoListFragment tab = (VideoListFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
        // The pager adapter exists only after the labels have been loaded from the server.
        waitUntil("the labels", () -> tab.pagerAdapter != null);
        VideoLabelFragment page = (VideoLabelFragment) tab.pagerAdapter.getItem(0);
        // The page's views and adapter are filled asynchronously, so both the view and a non-zero
        // item count are waited for.
        waitUntil("the first label's videos", () -> page.recyclerView != null && page.adapter.getItemCount() > 0);
        return page;
    }

    /**
     * Reads names from the page's model list rather than from views, so it works before the rows
     * are laid out.
     */
    static List<String> names(VideoLabelFragment page) {
        List<String> names = new ArrayList<>();
        for (VideoModel v : page.videos) {
            names.add(v.Name);
        }
        return names;
    }

    /**
     * The paths are built from the guid, and the check status marks the video as approved; the
     * name is "视频" plus the guid, which later assertions compare against.
     */
    static Map<String, Object> video(String guid, String label, String time) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("Guid", guid);
        v.put("Label", label);
        v.put("CreateTime", time);
        v.put("ImagePath", "LittleVideos/Offical/" + guid + ".jpg");
        v.put("VideoPath", "LittleVideos/Offical/" + guid + ".mp4");
        v.put("DownloadTime", 1);
        v.put("Name", "视频" + guid);
        v.put("CheckStatus", "审核通过");
        v.put("username", "萤火虫主题");
        return v;
    }

    @Test
    public void showsTheLabelsAndOneLabelsVideosNewestFirst() {
        VideoLabelFragment page = openVideoTab();
        VideoListFragment tab = (VideoListFragment) page.getParentFragment();
        // The strip's first child is the layout holding one text view per label.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) tab.labelStrip).getChildAt(0);

        assertEquals(3, tabs.getChildCount());
        assertEquals("风景", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("动漫", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("风景", page.getLabel());
        // The first label's two seeded videos, newest first.
        assertEquals(List.of("林间小溪", "海边日落"), names(page));
    }

    @Test
    public void pullsNewerVideosAndLoadsOlderOnes() {
        List<Map<String, Object>> catalogue = server.getState().list("videos");
        List<Map<String, Object>> added = new ArrayList<>();
        // Adds twelve older 风景 videos, on days 10 to 21 of one month, so the label has more than
        // one page.
        for (int i = 10; i < 22; i++) {
            added.add(video("t-" + i, "风景", "2024-01-" + i + " 09:00:00"));
        }
        catalogue.addAll(added);
        try {
            VideoLabelFragment page = openVideoTab();
            assertEquals(10, page.videos.size());   // one page: the two of 2025 and eight of 2024

            page.refreshLayout.autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Fourteen is the two seeded videos plus the twelve added, so the second page brings
            // the remaining four.
            waitUntil("the older videos", () -> page.videos.size() == 14);
            // The oldest added video, day 10, comes last.
            assertEquals("视频t-10", page.videos.getLast().Name);

            Map<String, Object> newest = video("t-new", "风景", "2025-12-01 09:00:00");
            // Added to the cleanup list too, so the finally block removes it along with the
            // others.
            added.add(newest);
            catalogue.add(newest);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the footer slides back
            page.refreshLayout.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // One newer video on top of the fourteen.
            waitUntil("the newer video", () -> page.videos.size() == 15);
            assertEquals("视频t-new", page.videos.getFirst().Name);
        } finally {
            // Takes every added video back out of the shared catalogue, even when an assertion
            // failed.
            catalogue.removeAll(added);
        }
    }

    @Test
    public void refreshesTheDownloadCountsOnResume() {
        VideoLabelFragment page = openVideoTab();
        // The seeded sea video sits last in the first label's list, at position 1.
        Map<String, Object> sea = server.getState().find("videos", "Guid", "v-001");
        Object before = sea.get("DownloadTime");
        sea.put("DownloadTime", 99);
        try {
            controller.pause().resume();
            // Waits on the model first; the row text is checked only after it changes.
            waitUntil("the new count", () -> page.videos.getLast().DownloadTime == 99);
            // Gives the adapter time to rebind the row before its holder is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(1);
            // The count appears inside the "下载量：…个" text.
            assertEquals("下载量：99个", ((TextView) holder.itemView.findViewById(R.id.video_download_time)).getText().toString());
        } finally {
            sea.put("DownloadTime", before);
        }
    }

    @Test
    public void opensAVideosPreview() throws Exception {
        VideoLabelFragment page = openVideoTab();
        // The recycler view needs a layout pass before a row can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ThemeTabTest.tapItem(page.recyclerView, 0);

        Intent started = ThemeTabTest.nextScreen(controller.get());
        assertEquals(VideoPreviewActivity.class.getName(), started.getComponent().getClassName());
        // The preview receives the whole video model as a serializable extra, not only its id.
        assertEquals("林间小溪", ((VideoModel) started.getSerializableExtra("VideoItem")).Name);
    }
}
