/*
 * Full-screen player that plays a single hard-coded video address, so every launch shows the same
 * clip. Views are bound and the player is set up in onCreate. The back button and back key both
 * close the screen with a slide. onResume and onPause are forwarded to PlaybackManager so playback
 * follows the activity. onDestroy releases the player.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.views.videoplayer.VideoPlayerForMovie;

import media.playback.PlaybackManager;

public class MovieActivity extends BaseActivity {

    private ImageView backButton = null;
    VideoPlayerForMovie videoPlayer = null;
    Animation scaleAnimation = null;

    private void initViews() {
        backButton = (ImageView) findView(R.id.activity_movie_back);
        videoPlayer = (VideoPlayerForMovie) findView(R.id.activity_movie_videoplayer);
        // The source is a fixed address passed with an empty second argument and 0 as the third.
        videoPlayer.setUp("http://video.videosite.example/LittleVideos/Offical/rabbit-九张机.mp4",
                "", 0);
        applyTransparentBar(ThemeManager.getInstance());
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieActivity.this.finish();
                MovieActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Press animations work as on the other screens, and returning false lets the click
        // listener still close the activity.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    scaleAnimation = AnimationUtils.loadAnimation(MovieActivity.this, R.anim.scale_down);
                    v.startAnimation(scaleAnimation);
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    scaleAnimation = AnimationUtils.loadAnimation(MovieActivity.this, R.anim.scale_up);
                    v.startAnimation(scaleAnimation);
                }
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        initViews();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the slide-out transition is used instead of the default finish.
        if (keyCode == event.KEYCODE_BACK) {
            MovieActivity.this.finish();
            MovieActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all videos and then resets the player. The null check skips this if the player
        // view was never assigned.
        if (videoPlayer != null) {
            videoPlayer.releaseAllVideos();
            videoPlayer.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so playback can resume when the activity returns to the foreground.
        PlaybackManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so playback can pause when the activity leaves the foreground.
        PlaybackManager.onPause();
    }
}
