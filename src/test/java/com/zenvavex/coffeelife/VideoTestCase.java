package com.zenvavex.coffeelife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.views.videoplayer.MediaPlayerBackend;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;

/** Little-video tests: a user of the server stand-in, its catalogue videos, and a wait that also moves the main clock. */
public abstract class VideoTestCase extends AppTestCase {

    /** Runs the main looper, moving its clock (JsonRequestTask starts 100 ms late), until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs a new user of the stand-in in, as the app's login leaves it, with the given firefly coins. */
    protected String signIn(int coins) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String telephone = "138" + (10000000 + (int) (Math.random() * 89999999));
        Map<String, Object> user = new HashMap<>();
        user.put("ID", id);
        user.put("NickName", "拍客");
        user.put("Telephone", telephone);
        user.put("password", "secret");
        server.getState().usersByTelephone.put(telephone, user);
        server.getState().balances.put(id, coins);
        UserInfoModel info = UserInfoModel.getInstance();
        info.ID = id;
        info.NickName = "拍客";
        info.Telephone = telephone;
        info.IsLogined = true;
        AppUtils.setUserGuid(id);
        return id;
    }

    /** The state the app's logout leaves. */
    protected static void signOut() {
        AppUtils.setUserGuid(AppUtils.getDeviceId());
        UserInfoModel.getInstance().IsLogined = false;
    }

    /** A video of the stand-in's catalogue, as the app's lists parse it. */
    protected VideoModel video(String guid) {
        Map<String, Object> m = server.getState().find("videos", "Guid", guid);
        VideoModel v = new VideoModel();
        v.Guid = guid;
        v.Name = String.valueOf(m.get("Name"));
        v.Label = String.valueOf(m.get("Label"));
        v.VideoPath = String.valueOf(m.get("VideoPath"));
        v.ImagePath = String.valueOf(m.get("ImagePath"));
        v.RewardMoney = ((Number) m.get("RewardMoney")).intValue();
        v.DownloadTime = ((Number) m.get("DownloadTime")).intValue();
        v.CheckStatus = String.valueOf(m.get("CheckStatus"));
        v.username = String.valueOf(m.get("username"));
        try {
            v.CreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(m.get("CreateTime")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    /** Adds a video of the user's own to the stand-in (as an upload reviewed to the given status). */
    protected Map<String, Object> addOwnVideo(String owner, String name, String createTime, String status) {
        Map<String, Object> m = new HashMap<>();
        String guid = UUID.randomUUID().toString();
        m.put("Guid", guid);
        m.put("RewardMoney", 1);
        m.put("Label", "");
        m.put("CreateTime", createTime);
        m.put("ImagePath", "/media/uploads/" + guid + ".png");
        m.put("VideoPath", "/media/uploads/" + guid + ".mp4");
        m.put("DownloadTime", 0);
        m.put("Name", name);
        m.put("CheckStatus", status);
        m.put("username", "拍客");
        m.put("Reason", "");
        m.put("owner", owner);
        synchronized (server.getState()) {
            server.getState().list("videos").add(m);
        }
        return m;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog's message, without the app's indent; null when none shows. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString().trim();
    }

    private static long lastTap;

    /** Taps the list item at the position, as a finger would (a second apart, or the app drops it as a double click). */
    protected static void tap(RecyclerView list, int position) {
        try {
            Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        lastTap = System.currentTimeMillis();
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Gives the player its surface, as the screen does once drawn, waits until the media plays and shows its first frame. */
    protected static MediaPlayer play(Jzvd player, String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url, new HashMap<>()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayerBackend backend = (MediaPlayerBackend) player.mediaInterface;
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        waitUntil("the video to play", () -> backend.mediaPlayer != null && backend.mediaPlayer.isPlaying());
        shadowOf(backend.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        waitUntil("the first frame", () -> player.state == Jzvd.STATE_PLAYING);
        return backend.mediaPlayer;
    }
}
