// Stand-in for media.playback.PlaybackManager (a playback library no registry serves): pauses and
// resumes the video player that is playing, through the served JiaoZi player (cn.jzvd).
package media.playback;

import cn.jzvd.Jzvd;

public class PlaybackManager {

    public static void onResume() {
        Jzvd.goOnPlayOnResume();
    }

    public static void onPause() {
        Jzvd.goOnPlayOnPause();
    }
}
