/*
 * Tests the little-video preview screen: playback, the counts and author it shows, the sound
 * toggle, looping at the end, and downloads through the system DownloadManager. open builds the
 * screen with a catalogue video, and downloads reads the requests the app queued. The download
 * tests check the dialogs, the request and the user's balance on the server. The paid case shows
 * that a second preview of a bought video downloads without asking or charging again.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.util.HashMap;

import cn.jzvd.Jzvd;

public class VideoPreviewActivityTest extends VideoTestCase {

    static VideoPreviewActivity open(VideoModel video) {
        // The screen reads its video from the VideoItem extra, so the model is passed as
        // Serializable.
        Intent intent = new Intent().putExtra("VideoItem", (Serializable) video);
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    static ShadowDownloadManager downloads() {
        // Reads the shadow of the application's DownloadManager, which counts the queued requests.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void playsTheVideoShowsItsCountsAndTogglesTheSound() {
        // Mutes the little-video sound first, so the screen must start at volume 0 with the mute
        // icon.
        AppUtils.setLittleVideoSound(false);
        VideoModel video = video("v-001");
        VideoPreviewActivity activity = open(video);

        assertEquals("海边日落", text(activity, R.id.activity_video_preview_title));
        assertEquals("下载量：" + video.DownloadTime + "个", text(activity, R.id.activity_video_preview_download_time));
        assertEquals("@萤火虫主题", text(activity, R.id.activity_video_preview_author));
        String url = "http://video.videoapp.example/LittleVideos/Offical/sea.mp4";
        MediaPlayer media = play(activity.player, url);
        // The data source given to the media player must be exactly the video's URL, with no
        // headers.
        assertEquals(DataSource.toDataSource(url, new HashMap<>()), shadowOf(media).getDataSource());

        // muted as the setting says, then on and off again
        ImageView sound = activity.findViewById(R.id.activity_video_preview_sound);
        // Volume 0 and 1 follow the sound setting. The icon is checked by the drawable resource it
        // was created from.
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);
        assertEquals(R.drawable.sound_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(AppUtils.isLittleVideoSoundOn());
        assertEquals(1f, shadowOf(media).getLeftVolume(), 0f);
        assertEquals(R.drawable.sound_normal, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(AppUtils.isLittleVideoSoundOn());
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);
        assertEquals(R.drawable.sound_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // at its end the video plays again
        activity.player.onAutoCompletion();
        assertEquals(Jzvd.STATE_PREPARING, activity.player.state);
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() {
        signOut();
        VideoPreviewActivity activity = open(video("v-001"));
        activity.findViewById(R.id.activity_video_preview_download_video).performClick();
        assertEquals("只有登录用户才能下载视频哦！", dialogMessage());
        // A tap while signed out queues no download.
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void aFreeVideoDownloadsAtOnce() {
        signIn(0);
        VideoPreviewActivity activity = open(video("v-001"));
        activity.findViewById(R.id.activity_video_preview_download_video).performClick();
        // A free video gets no confirmation dialog at all.
        assertNull(dialogMessage());
        waitUntil("the download", () -> downloads().getRequestCount() == 1);
        // Looks up the request by the id the activity kept. It must point at the video URL and
        // save the file under the video's name plus .mp4.
        DownloadManager.Request request = downloads().getRequest(activity.downloadId);
        assertEquals("http://video.videoapp.example/LittleVideos/Offical/sea.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/海边日落.mp4"));
    }

    @Test
    public void aPaidVideoCostsTwiceItsRewardOnlyOnce() {
        // Starts with 10 coins. The screen asks 4 for this video, twice its reward, so the balance
        // afterwards is 10 − 4 = 6.
        String user = signIn(10);
        VideoPreviewActivity activity = open(video("v-002"));
        assertEquals("下载所需萤火币：4", text(activity, R.id.activity_video_preview_firefly_money));
        activity.findViewById(R.id.activity_video_preview_download_video).performClick();
        assertEquals("下载将扣除4个萤火币，确定下载吗？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the download", () -> downloads().getRequestCount() == 1);
        assertEquals(6, server.getState().balance(user));

        // bought once: the next preview is allowed to download without asking or paying again
        ShadowAlertDialog.reset();
        VideoPreviewActivity again = open(video("v-002"));
        // Waits until the screen has learned that this user may download, before clicking.
        waitUntil("the download permission", () -> again.downloadAllowed);
        again.findViewById(R.id.activity_video_preview_download_video).performClick();
        assertNull(dialogMessage());
        waitUntil("the second download", () -> downloads().getRequestCount() == 2);
        assertEquals(6, server.getState().balance(user));
    }

    @Test
    public void refusesWithTheServersReason() {
        // 3 coins fall short of the 4 needed, so the server refuses with its own message and the
        // balance stays at 3.
        String user = signIn(3);
        VideoPreviewActivity activity = open(video("v-002"));
        activity.findViewById(R.id.activity_video_preview_download_video).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "您的萤火币不足，无法下载！".equals(dialogMessage()));
        assertEquals(3, server.getState().balance(user));

        VideoModel gone = video("v-001");
        // A Guid the server does not know yields no download address, and nothing is queued.
        gone.Guid = "v-removed";
        VideoPreviewActivity other = open(gone);
        other.findViewById(R.id.activity_video_preview_download_video).performClick();
        waitUntil("the refusal", () -> "没有获取到下载地址！".equals(dialogMessage()));
        assertEquals(0, downloads().getRequestCount());
    }
}
