/*
 * Base for little-video tests, built on AppTestCase. video builds the app's VideoModel from a
 * catalogue entry in the StubServer state, addOwnVideo adds an entry owned by a user, and play
 * drives a Jzvd player from surface to first frame. play must run after the screen has set up its
 * player with a MediaPlayerBackend, since it casts the player's media interface to that type.
 */
package com.zenvavex.coffeelife;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.views.videoplayer.MediaPlayerBackend;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.jzvd.Jzvd;

/** Little-video tests: the server stand-in's catalogue videos, a user's own, and playing one. */
public abstract class VideoTestCase extends AppTestCase {

    /** A video of the stand-in's catalogue, as the app's lists parse it. */
    protected VideoModel video(String guid) {
        Map<String, Object> m = server.getState().find("videos", "Guid", guid);
        VideoModel v = new VideoModel();
        v.Guid = guid;
        v.Name = String.valueOf(m.get("Name"));
        v.Label = String.valueOf(m.get("Label"));
        v.VideoPath = String.valueOf(m.get("VideoPath"));
        v.ImagePath = String.valueOf(m.get("ImagePath"));
        // Numbers are read through Number, so an Integer or a Long in the map both work.
        v.RewardMoney = ((Number) m.get("RewardMoney")).intValue();
        v.DownloadTime = ((Number) m.get("DownloadTime")).intValue();
        v.CheckStatus = String.valueOf(m.get("CheckStatus"));
        v.username = String.valueOf(m.get("username"));
        try {
            // CreateTime must be text in yyyy-MM-dd HH:mm:ss form. A parse failure becomes an
            // unchecked exception, so callers need no throws clause.
            v.CreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(m.get("CreateTime")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    /** Adds a video of the user's own to the stand-in (as an upload reviewed to the given status). */
    protected Map<String, Object> addOwnVideo(String owner, String name, String createTime, String status) {
        Map<String, Object> m = new HashMap<>();
        // A random Guid keeps entries apart and also names the image and video paths. DownloadTime
        // is fixed at 0 and RewardMoney at 1.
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
        // Adds under the state's lock, so the add cannot interleave with other code that
        // synchronizes on the same state.
        synchronized (server.getState()) {
            server.getState().list("videos").add(m);
        }
        return m;
    }

    /** Gives the player its surface, as the screen does once drawn, waits until the media plays and shows its first frame. */
    protected static MediaPlayer play(Jzvd player, String url) {
        // Registers the URL with ShadowMediaPlayer as 5000 ms long with no preparation delay, so
        // the shadow player can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url, new HashMap<>()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayerBackend backend = (MediaPlayerBackend) player.mediaInterface;
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        waitUntil("the video to play", () -> backend.mediaPlayer != null && backend.mediaPlayer.isPlaying());
        // Fires the rendering-start info that the player waits for before it counts as playing.
        shadowOf(backend.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        waitUntil("the first frame", () -> player.state == Jzvd.STATE_PLAYING);
        return backend.mediaPlayer;
    }
}
