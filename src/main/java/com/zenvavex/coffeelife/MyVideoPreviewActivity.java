/*
 * Previews one of the user's own uploaded short videos: it plays it, shows its cover, review
 * status, reward and download count, and lets the user download, delete or rename it, or read why
 * review failed. onCreate reads the VideoModel from the "VideoItem" extra, then getContentView
 * binds the views, sets up the shared proxy cache and the player, and wires the click handlers.
 * Rename and delete send JsonRequestTask posts whose loading state drives loadingLayout through
 * visibilityListener, and whose callbacks update the screen. Leaving by back returns the guid and
 * any new title with result code 68; a successful delete returns the guid with result code 43.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.model.VideoTitleInformationModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.zenvavex.coffeelife.views.videoplayer.PlayCallback;
import com.zenvavex.coffeelife.views.videoplayer.VideoPlayerForFireFly;

import java.util.HashMap;
import java.util.Map;

public class MyVideoPreviewActivity extends BaseActivity {

    /**
     * Cover image fetched by the handler; kept so onDestroy can recycle it.
     */
    Bitmap coverBitmap;
    /**
     * Static, so it is shared by every instance of this screen; getContentView builds it only on
     * first use, capped at 1 GiB and 30 files.
     */
    public static HttpProxyCacheServer proxyCache;
    VideoModel video = null;
    /**
     * Passed to both the rename and delete requests, so the loading overlay follows whichever
     * request is running.
     */
    BooleanCallback visibilityListener = this::setLoadingVisible;
    ImageView loadingImage = null;
    LinearLayout loadingLayout;
    VideoPlayerForFireFly videoPlayer = null;
    TextView titleText = null;
    ImageView soundButton = null;
    ShimmerTextView downloadTimeText = null;
    Shimmer shimmer = null;
    View downloadVideoButton = null;
    View deleteButton = null;
    View editTitleButton = null;
    View failReasonButton = null;
    View backButton = null;
    /**
     * Holds the id that DownloadManager.enqueue returns in onDownloadClick; -1 until a download is
     * queued.
     */
    long downloadId = -1;
    /**
     * Stays empty until a rename succeeds here; finishWithResult appends it after the guid in the
     * returned extra.
     */
    String videoTitle = "";

    TextView verifyStatusText = null;
    TextView fireflyMoneyText = null;

    LinearLayout titleLayout;
    EditText newTitleInput;
    View updateTitleButton;


    /**
     * Tag that marks cover-load messages for the handler below.
     */
    final int coverMessageWhat = 22;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the activity. It fetches the bitmap for the URL in msg.obj and applies it only when both the
     * player and the bitmap exist.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == coverMessageWhat) {
                String imagePath = msg.obj.toString();
                coverBitmap = AppUtils.getCachedBitmap(imagePath);
                if(videoPlayer != null && coverBitmap != null)
                {
                    videoPlayer.thumbImageView.setImageBitmap(coverBitmap);
                }
            }
        }
    };

    /**
     * Builds the cover URL from the media host prefix plus video.ImagePath and queues it for the
     * handler; getContentView schedules this 200 ms after setup.
     */
    private void loadCover() {
        Message msg = new Message();
        msg.what = coverMessageWhat;
        msg.obj = "http://media.example" + video.ImagePath;
        handler.sendMessage(msg);
    }

    /**
     * The null checks matter because onCreate can finish early when no video was passed, which
     * leaves the player and shimmer unset. All Jzvd players are released before this one is reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (coverBitmap != null) {
            AppUtils.recycleBitmap(coverBitmap);
        }

        if(videoPlayer != null)
        {
            Jzvd.releaseAllVideos();
            videoPlayer.reset();
        }

        if (shimmer != null) {
            shimmer.cancel();
        }
    }

    /**
     * Sends back presses through finishWithResult so a result is always set; returning true
     * consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Pauses through Jzvd's static state; onResume continues the same playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * A missing "VideoItem" finishes the screen before setContentView, so getContentView never
     * runs. statusBarOverlay is set before getContentView, which then calls applyTransparentBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        video = getIntent().getExtras().getParcelable("VideoItem");
        if (video == null) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        setContentView(R.layout.activity_myvideo_preview);

        this.statusBarOverlay = true;

        getContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    /**
     * Negative-button handler for the delete confirmation; it only closes the dialog.
     */
    private static void cancelDialog(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }

    /**
     * A null model means the request produced nothing and shows a failure toast. A null title, or
     * a guid that differs from this video's, is ignored silently. On a match the model, the label
     * and videoTitle are all updated, then the edit panel closes.
     */
    private void onTitleUpdated(final VideoTitleInformationModel videoTitleInformationModel) {
        if (videoTitleInformationModel == null) {
            AppUtils.showToast("修改小视频名称失败！");
            return;
        }

        if (videoTitleInformationModel.Title == null) {
            return;
        }
        if (!video.Guid.equals(videoTitleInformationModel.Guid)) {
            return;
        }

        video.Name = videoTitleInformationModel.Title;
        titleText.setText(videoTitleInformationModel.Title);
        videoTitle = videoTitleInformationModel.Title;

        hideView(titleLayout);
    }

    /**
     * Only the title is URL-encoded (for example "a b" becomes "a%20b"); the guid and user id go
     * into the form body as they are. The vars map stays empty.
     */
    private void updateTitle(String title) {
        Map<String, String> vars = new HashMap<>();

        String encoded = "videoGuid=" + video.Guid + "&userTicket=" + AppUtils.getUserId() + "&videoNewTitle=" + Uri.encode(title);

        JsonRequestTask<VideoTitleInformationModel> request;

        request = new JsonRequestTask<>(MainActivity.getInstance(), "http://media.example/multinetwork/update_little_video_title", encoded, vars, AppUtils.tempText, new VideoTitleInformationModel());
        request.setLoadingListener(visibilityListener);
        request.setCallback(this::onTitleUpdated);
        request.startDelayed();
    }

    /**
     * Runs when the user confirms the delete dialog: it sends the delete request, then closes the
     * dialog.
     */
    private void onDeleteConfirmed(final DialogInterface dialog, final int which) {
        deleteVideo();
        dialog.dismiss();
    }

    /**
     * Returns early when the view is already GONE so the hide animation does not replay; the
     * visibility changes right after the animation starts.
     */
    private void hideView(View target) {
        if (target.getVisibility() == View.GONE) {
            return;
        }

        Animation anim_hide = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
        target.startAnimation(anim_hide);

        target.setVisibility(View.GONE);
    }

    /**
     * A null result is ignored. Only the exact text "success" counts as deleted; its dialog's
     * button returns the guid with code 43 and finishes. Any other reply is shown trimmed, for
     * example "  busy " becomes "busy"; a blank reply falls back to the default message.
     */
    private void onDeleteResult(final String data) {
        if (data == null) {
            return;
        }

        if (data.equals("success")) {
            AppUtils.showAlertDialog(this, "删除小视频提示", "删除小视频成功！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent();

                    i.putExtra("DeleteVideo", video.Guid);

                    setResult(43, i);

                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        } else {
            String message = "删除失败！";
            if(data.trim().length() != 0)
            {
                message = data.trim();
            }
            AppUtils.showSimpleDialog(this, "删除小视频提示", message);
        }
    }

    /**
     * The trimmed input is compared with the current name before the empty check. For example,
     * with the name "Cup", typing " Cup " shows the same-title dialog and sends no request.
     */
    private void onUpdateTitleClick(View target) {
        Editable title = newTitleInput.getText();
        if (title == null) {
            return;
        }
        String newTitle = title.toString().trim();
        if (newTitle.equals(video.Name)) {
            AppUtils.showSimpleDialog(this, "修改小视频标题", "小视频标题一样，无须修改。");
        } else if (newTitle.length() == 0) {
            AppUtils.showSimpleDialog(this, "修改小视频标题", "小视频标题不能为空！");
        } else {
            updateTitle(newTitle);
        }
    }

    /**
     * Prefills the input with the current name before the panel slides in.
     */
    private void onEditTitleClick(View target) {
        if (video != null) {
            newTitleInput.setText(video.Name);
        }
        showView(titleLayout);
    }

    /**
     * Tapping the panel itself closes it without saving.
     */
    private void onTitleLayoutClick(View target) {
        hideView(titleLayout);
    }

    /**
     * Shows an empty dialog body when the video has no reason.
     */
    private void onFailReasonClick(View target) {
        String reason = "";
        if (video != null && video.Reason != null) {
            reason = video.Reason;
        }

        AppUtils.showSimpleDialog(this, "审核失败原因", reason);
    }

    /**
     * Saves to the public Movies directory as Name + ".mp4", with a visible notification and
     * roaming downloads not allowed. The returned id goes into downloadId.
     */
    private void onDownloadClick(View target) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://media.example" + video.VideoPath));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载");
        request.setDescription(video.Label + "-" + video.Name + " 正在下载");
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, video.Name + ".mp4");
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        AppUtils.showToast(video.Label + "-" + video.Name + " 正在下载...");
    }

    /**
     * Every view is looked up before the video null check. Everything after that check reads from
     * video, and click listeners are bound only at the end, once the views are configured.
     */
    private void getContentView() {
        if (proxyCache == null) {
            proxyCache = new HttpProxyCacheServer.Builder(this)
                    .maxCacheSize(1024L * 1024 * 1024)   // 1 Gb for cache
                    .maxCacheFilesCount(30)
                    .build();
        }

        backButton = (View)findView(R.id.activity_myvideo_preview_back);

        loadingImage = (ImageView) findView(R.id.activity_myvideo_preview_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_myvideo_preview_loadingLayout);

        verifyStatusText = (TextView) findView(R.id.activity_myvideo_preview_verify_status);
        fireflyMoneyText = (TextView) findView(R.id.activity_myvideo_preview_firefly_money);
        videoPlayer = (VideoPlayerForFireFly) findView(R.id.activity_myvideo_preview_videoplayer);

        titleText = (TextView) findView(R.id.activity_myvideo_preview_title);

        soundButton = (ImageView) findView(R.id.activity_myvideo_preview_sound);
        if (AppUtils.isLittleVideoSoundOn()) {
            soundButton.setImageResource(R.drawable.sound_normal);
        } else {
            soundButton.setImageResource(R.drawable.sound_mute);
        }

        downloadTimeText = (ShimmerTextView) findView(R.id.activity_myvideo_preview_download_time);
        downloadTimeText.setText("下载量：0个");

        if (shimmer == null) {
            shimmer = new Shimmer();
        }
        shimmer.start(downloadTimeText);

        downloadVideoButton = (View) findView(R.id.activity_myvideo_preview_download_video);
        deleteButton = (View) findView(R.id.activity_myvideo_preview_delete_btn);
        editTitleButton = (View) findView(R.id.activity_myvideo_preview_edit_title);
        failReasonButton = (View) findView(R.id.activity_myvideo_preview_fail_reason);

        titleLayout = (LinearLayout) findView(R.id.activity_myvideo_preview_titleLayout);
        titleLayout.setVisibility(View.GONE);

        newTitleInput = (EditText) findView(R.id.activity_myvideo_preview_new_title);
        AppUtils.tintEditText(newTitleInput, ThemeManager.getInstance().getThemeColor());

        updateTitleButton = (View) findView(R.id.activity_myvideo_preview_update_title_btn);

        if (video == null) {
            return;
        }

        verifyStatusText.setText("审核状态：" + video.CheckStatus);
        fireflyMoneyText.setText("获得萤火币：" + video.RewardMoney);
        downloadTimeText.setText("下载量：" + video.DownloadTime + "个");

        // The fail-reason button stays visible only for the failed-review status, and the delete
        // button hides only for the approved status; any other status keeps delete and hides
        // fail-reason.
        if (!video.CheckStatus.equals("审核失败")) {
            failReasonButton.setVisibility(View.GONE);
        }

        if (video.CheckStatus.equals("审核通过")) {
            deleteButton.setVisibility(View.GONE);
        }

        // The first setUp call passes 0. Once PlayCallback.onPlay fires, the same proxied URL is
        // played again full screen and the player is resumed.
        videoPlayer.setUp(proxyCache.getProxyUrl("http://media.example" + video.VideoPath), "", 0);
        // Runs each time the player reports play, reloading the same cached URL in full-screen
        // mode and starting it again.
        videoPlayer.setPlayCallback(new PlayCallback() {
            @Override
            public void onPlay() {
                videoPlayer.setUp(proxyCache.getProxyUrl("http://media.example" + video.VideoPath), "", Jzvd.SCREEN_FULLSCREEN);
                videoPlayer.startVideo();
            }
        });

        titleText.setText(video.Name);


        // Defers the cover load by 200 ms through the handler instead of doing it during setup.
        handler.postDelayed(this::loadCover, 200);

        applyTransparentBar(ThemeManager.getInstance());

        bindClickListeners();
        // Playback starts only after the listeners are bound and the cover load is scheduled.
        videoPlayer.startVideo();
    }

    /**
     * Flips the stored preference, then reads it back to choose volume 1.0 or 0.0 for both
     * channels of the player's media interface. The icon is set from the same stored value, so the
     * icon and the volume stay in step.
     */
    private void onSoundClick(View target) {
        AppUtils.setLittleVideoSound(!AppUtils.isLittleVideoSoundOn());

        if (videoPlayer != null) {
            cn.jzvd.JZMediaInterface newVolume;
            float vol = AppUtils.isLittleVideoSoundOn() ? 1.0f : 0.0f;
            newVolume = videoPlayer.mediaInterface;
            newVolume.setVolume(vol, vol);
        }

        if (AppUtils.isLittleVideoSoundOn()) {
            soundButton.setImageResource(R.drawable.sound_normal);
        } else {
            soundButton.setImageResource(R.drawable.sound_mute);
        }
    }

    /**
     * Called once from getContentView, after all these views are found; any of them being null
     * would throw here.
     */
    private void bindClickListeners() {

        backButton.setOnClickListener(this::onBackClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        soundButton.setOnClickListener(this::onSoundClick);
        downloadVideoButton.setOnClickListener(this::onDownloadClick);
        failReasonButton.setOnClickListener(this::onFailReasonClick);
        titleLayout.setOnClickListener(this::onTitleLayoutClick);
        editTitleButton.setOnClickListener(this::onEditTitleClick);
        updateTitleButton.setOnClickListener(this::onUpdateTitleClick);
    }

    /**
     * The confirm button leads to onDeleteConfirmed and deleteVideo; cancel only closes the
     * dialog.
     */
    private void onDeleteClick(View target) {
        AppUtils.showTwoButtonDialog(this, "删除小视频提示", "确认删除么？", "确定", this::onDeleteConfirmed, "取消", MyVideoPreviewActivity::cancelDialog);
    }

    /**
     * The extra joins the guid, a comma and videoTitle: guid "g1" renamed to "New" gives "g1,New",
     * and with no rename it gives "g1,".
     */
    private void finishWithResult() {
        Intent i = new Intent();

        i.putExtra("UpdatedTitle", video.Guid + ',' + videoTitle);

        setResult(68, i);

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void onBackClick(View view) {
        finishWithResult();
    }

    /**
     * Follows the same request pattern as updateTitle, but uses an empty String as the response
     * template, so onDeleteResult receives the raw reply.
     */
    private void deleteVideo() {
        Map<String, String> vars = new HashMap<>();

        String encoded = "videoGuid=" + video.Guid + "&userTicket=" + AppUtils.getUserId();

        JsonRequestTask<String> request;

        request = new JsonRequestTask<>(MainActivity.getInstance(), "http://media.example/multinetwork/delete_little_video", encoded, vars, AppUtils.tempText, "");
        request.setLoadingListener(visibilityListener);
        request.setCallback(this::onDeleteResult);
        request.startDelayed();
    }


    /**
     * Sets the view VISIBLE before the show animation starts so the animation can be seen; it
     * returns early when the view is already visible.
     */
    public void showView(View target) {
        if (target.getVisibility() == View.VISIBLE) {
            return;
        }

        target.setVisibility(View.VISIBLE);

        Animation anim_show = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
        target.startAnimation(anim_show);
    }

    /**
     * Does nothing while loadingLayout is null, before getContentView has bound it.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (loadingLayout == null) {
            return;
        }

        if (isVisible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

}
