/*
 * Tests the search, rank and movie screens against the video catalogue in the StubServer state.
 * Before each test MainActivity is only created; each test then builds its own screen, acts on it,
 * and waits for the list to fill. openedVideo taps a row and returns the video carried by the
 * preview intent, so a test can check that a row leads to the right video.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zenvavex.coffeelife.model.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Search by word, the rank list and the movie screen (reached from the app, where MainActivity runs). */
public class VideoListsTest extends VideoTestCase {

    @Before
    public void startTheApp() {
        // create() runs only onCreate; the main screen is neither started nor resumed.
        Robolectric.buildActivity(MainActivity.class).create();
    }

    /**
     * Keeps the list order, so the result can be compared with an ordered expected list.
     */
    static List<String> names(List<VideoModel> videos) {
        List<String> names = new ArrayList<>();
        for (VideoModel v : videos) {
            names.add(v.Name);
        }
        return names;
    }

    /** Taps the item and answers the preview screen it opens, with the video it carries. */
    static VideoModel openedVideo(BaseActivity screen, RecyclerView list, int position) {
        tap(list, position);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview receives the video as a Serializable extra under VideoItem.
        return (VideoModel) intent.getSerializableExtra("VideoItem");
    }

    @Test
    public void searchesByWord() {
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        EditText input = search.findViewById(R.id.activity_search_input);
        View button = search.findViewById(R.id.activity_search_search);

        // Two spaces count as empty, so a keyword made only of whitespace is rejected.
        input.setText("  ");
        button.performClick();
        assertEquals("搜索关键字不能为空！", dialogMessage());
        // Twelve characters, two past the 10-character limit.
        input.setText("一二三四五六七八九十十一");
        button.performClick();
        assertEquals("搜索关键字不能超过10个字！", dialogMessage());

        input.setText("风景");
        button.performClick();
        // Waits for exactly two results, which must come in the server's order. Position 1 is the
        // second result, so its preview carries that video.
        waitUntil("the results", () -> search.videoList.size() == 2);
        assertEquals(List.of("海边日落", "林间小溪"), names(search.videoList));
        RecyclerView list = search.findViewById(R.id.activity_search_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("林间小溪", openedVideo(search, list, 1).Name);

        // A word with no match hides the list and shows the no-result view instead.
        input.setText("没有这个词");
        button.performClick();
        waitUntil("no results", () -> search.videoList.isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.activity_search_no_result).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void ranksTheMostDownloadedVideos() {
        List<String> expected = new ArrayList<>();
        // Expects every video whose CheckStatus is the approved value, so no video still under
        // review may appear in the rank.
        for (Map<String, Object> v : server.getState().list("videos")) {
            if ("审核通过".equals(v.get("CheckStatus"))) {
                expected.add(String.valueOf(v.get("Name")));
            }
        }
        LittleVideoRankActivity rank = Robolectric.buildActivity(LittleVideoRankActivity.class).setup().get();
        waitUntil("the rank", () -> rank.videoList.size() == expected.size());
        assertEquals("小视频排行榜", text(rank, R.id.activity_multinetwork_rank_title));
        assertEquals("九张机", rank.videoList.get(0).Name);
        // Each DownloadTime is at least the next one, so the list runs in descending download
        // order, with ties allowed.
        for (int i = 1; i < rank.videoList.size(); i++) {
            assertTrue(rank.videoList.get(i - 1).DownloadTime >= rank.videoList.get(i).DownloadTime);
        }
        assertEquals("九张机", openedVideo(rank, rank.findViewById(R.id.activity_multinetwork_rank_recyclerview), 0).Name);

        rank.findViewById(R.id.activity_multinetwork_rank_tip).performClick();
        assertEquals("排行榜中只显示综合下载量最高的前100个视频哦", dialogMessage());
    }

    @Test
    public void theMovieScreenPlaysItsVideoWhileShown() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to the connectivity service before the screen
        // is built.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<MovieActivity> controller = Robolectric.buildActivity(MovieActivity.class).setup();
        MovieActivity movie = controller.get();
        String url = "http://video.videosite.example/LittleVideos/Offical/rabbit-九张机.mp4";
        assertEquals(url, movie.videoPlayer.jzDataSource.getCurrentUrl().toString());
        // Pressing start, then play (which supplies the surface), gets the media playing.
        movie.videoPlayer.startButton.performClick();
        MediaPlayer media = play(movie.videoPlayer, url);

        // Pausing the screen must stop the media and resuming must start it again. Each change is
        // checked with waitUntil rather than at once.
        controller.pause();
        waitUntil("the pause", () -> !media.isPlaying());
        controller.resume();
        waitUntil("the replay", media::isPlaying);
    }
}
