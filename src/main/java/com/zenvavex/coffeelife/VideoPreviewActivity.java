/*
 * Shows one short video passed in the launching intent, plays it full screen, and lets the user
 * mute sound, send a tip through the Alipay SDK, or pay coins to download the file. onCreate reads
 * the VideoModel, then initViews finds the views, binds listeners and starts playback. 200 ms
 * later it posts a cover-image message and sends a download-permission query. One shared Handler
 * receives both the payment result from a background thread and the cover message, so all UI work
 * on them happens on the main thread. The downloadAllowed flag set by the permission reply decides
 * whether requestDownload asks for confirmation before charging.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.model.DownloadVideoModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.zenvavex.coffeelife.views.videoplayer.PlayCallback;
import com.zenvavex.coffeelife.views.videoplayer.VideoPlayerForFireFly;

import java.util.HashMap;
import java.util.Map;

public class VideoPreviewActivity extends BaseActivity {
    /**
     * Message.what used for payment results posted by the pay thread; it must differ from
     * imageMessageWhat (22) so handleMessage can tell the two messages apart.
     */
    final int SDK_PAY_FLAG = 1;

    VideoModel video = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    VideoPlayerForFireFly player = null;
    TextView title = null;
    ImageView sound = null;
    ShimmerTextView downloadTime = null;
    Shimmer downloadTimeShimmer = null;
    View downloadVideo = null;
    View givenButton = null;
    TextView author = null;
    TextView fireflyMoney = null;
    View back = null;

    /**
     * Id returned by DownloadManager.enqueue for the last download; stays -1 until
     * deductAndDownload enqueues one.
     */
    long downloadId = -1;
    RelativeLayout guideLayout = null;
    View guideClose = null;

    private LinearLayout moneyLayout;
    private LinearLayout givenLayout;

    CheckBox money1;
    CheckBox money5;
    CheckBox money10;
    CheckBox money50;
    EditText defineMoney;
    private View moneyPay = null;

    ShimmerTextView moneyWords;
    Shimmer moneyWordsShimmer;

    /**
     * Makes the four preset amount boxes act like a radio group: all four are cleared and the
     * tapped one is re-checked. The custom field is greyed so moneyPay uses the preset. Example:
     * money5 is checked and the user taps money10, so all are cleared and only money10 ends up
     * checked.
     */
    View.OnClickListener moneyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view instanceof CheckBox) {
                CheckBox cb = (CheckBox) view;
                money1.setChecked(false);
                money5.setChecked(false);
                money10.setChecked(false);
                money50.setChecked(false);
                cb.setChecked(true);
                defineMoney.clearFocus();
                defineMoney.setTextColor(Color.GRAY);
            }
        }
    };

    /**
     * Given to every JsonRequestTask as its loading listener, so the loading overlay follows each
     * request's start and end.
     */
    BooleanCallback callback = new BooleanCallback() {

        @Override
        public void onToggle(boolean toggle) {
            setLoadingVisible(toggle);
        }
    };

    /**
     * The null check covers calls that arrive before initViews has found the layout.
     */
    public void setLoadingVisible(boolean display) {
        if (loadingLayout == null)
            return;

        loadingLayout.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Set to true only when the permission reply is "allowed" and never set back. While it is
     * false and RewardMoney is nonzero, requestDownload shows a cost confirmation first.
     */
    boolean downloadAllowed = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resultObj = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(resultObj);
                    payResult.getResult();

                    // Only a status of "9000" takes the success path; every other status only
                    // shows a failure toast.
                    if (payResult.getResultStatus().equals("9000")) {

                        // out_trade_no and total_fee were put into the map by the pay thread, not
                        // by the SDK. A parse or report failure is caught, so the thank-you dialog
                        // still appears.
                        try {
                            String outTradeNo = resultObj.get("out_trade_no");
                            float totalFee = Float.parseFloat(resultObj.get("total_fee"));
                            submitGivenOrder(outTradeNo,totalFee);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        new AlertDialog.Builder(VideoPreviewActivity.this).setTitle("打赏")
                                .setMessage("感谢您的打赏，打赏成功！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    } else {
                        AppUtils.showToast("打赏失败");
                    }

                    break;
                }
                // Same value as imageMessageWhat; obj is the cover URL. If getCachedBitmap returns
                // null the thumbnail is left unchanged. Otherwise the bitmap is kept in
                // coverBitmap so onDestroy can recycle it.
                case 22: {
                    String url = msg.obj.toString();
                    coverBitmap = AppUtils.getCachedBitmap(url);
                    if (coverBitmap != null && player != null) {
                        player.thumbImageView.setImageBitmap(coverBitmap);
                    }

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Builds an order with a fresh trade number, serializes and signs it, and runs PayTask.payV2
     * on a new thread because it waits for the payment flow to finish. The result comes back to
     * the UI through handler with what SDK_PAY_FLAG.
     */
    private void startPayment(float totalFee) {

        // The same flag chooses the signing key and is passed to both buildOrderParamMap and
        // signOrder. When statusText is empty the key is "" and the method stops after the toast,
        // so no payment starts.
        boolean useClient = AppUtils.statusText.length() > 0;

        String subject = "打赏";
        String orderId = PayOrderBuilder.generateOutTradeNo();

        Map<String, String> orderInfo = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey, subject, useClient, totalFee, orderId);
        String info = PayOrderBuilder.buildOrderString(orderInfo);

// 获取秘钥
        String key = useClient ? AppUtils.statusText : "";

// 非空处理
        if (key.length() == 0) {

            AppUtils.showToast("打赏失败!");
            return;
        }

        try {
            String sign = PayOrderBuilder.signOrder(orderInfo, key, useClient);

            // The signature is appended to the serialized parameters with '&', e.g. "a=1&b=2" plus
            // "&" plus the signature.
            String payInfo = info + "&" + sign;

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(VideoPreviewActivity.this);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    // Adds the order id and amount so the handler can report them to the server; a
                    // totalFee of 5f is stored as "5.0".
                    result.put("out_trade_no", orderId);
                    result.put("total_fee", "" + totalFee);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ignored) {

            AppUtils.showToast("打赏失败!");
        }
    }

    /**
     * Reports a finished tip as form fields: trade number, amount as float text (e.g. 10.0), user
     * id, video name and a fixed tip type. The reply is ignored, so the only visible effect is the
     * loading overlay.
     */
    private void submitGivenOrder(String outTradeNo,float totalFee) {

        String url = "http://www.videoapp.example/given_complete/";

        HashMap<String, String> headers = new HashMap<String, String>();
        String data = "out_trade_no=" + outTradeNo + "&total_fee=" + totalFee + "&user_guid=" + AppUtils.getUserId() + "&given_title=" + video.Name + "&given_type=小视频";

        JsonRequestTask<String> task = new JsonRequestTask<String>(this, url, data, headers, AppUtils.cacheText, "");
        task.setLoadingListener(callback);

        task.setCallback(new ValueCallback() {

            @Override
            public void update(Object data) {

                onGivenResult((String) data);
            }

            public void onGivenResult(String status) {

            }
        });
        task.startDelayed();
    }

    /**
     * Cancel handler for the download confirmation; closes the dialog and does nothing else.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Checks run in order: login, then cost confirmation, then the charge. A user who is not
     * logged in only sees a dialog and nothing is sent. Videos with RewardMoney 0, or already
     * allowed, skip the dialog. The shown cost is twice RewardMoney, e.g. 3 becomes 6.
     */
    private void requestDownload(View view) {

        if(!AppUtils.isUserChanged()) {
            AppUtils.showSimpleDialog(this, "下载提示","只有登录用户才能下载视频哦！");
            return;
        }

        if (!downloadAllowed && video.RewardMoney != 0) {
            AppUtils.showTwoButtonDialog(this, "下载提示", "下载将扣除" + (video.RewardMoney * 2) + "个萤火币，确定下载吗？", "确定", (dialog, which) -> {
                confirmDownload(dialog, which);
            }, "取消", (dialog, which) -> {
                dismissDialog(dialog, which);
            });

            return;
        }

        deductAndDownload();
    }

    /**
     * Confirm handler for the cost dialog; the dialog and button index are not used.
     */
    private void confirmDownload(DialogInterface dialog, int which) {

        deductAndDownload();
    }

    /**
     * Flips the stored sound setting, then reads it back to set both player channels to 1 or 0 and
     * to switch the icon. Player and icon therefore always match the stored value.
     */
    private void toggleSound(View view) {

        AppUtils.setLittleVideoSound(!AppUtils.isLittleVideoSoundOn());

        if (player != null) {
            if(AppUtils.isLittleVideoSoundOn()) {
                player.mediaInterface.setVolume(1f, 1f);
            }
            else {
                player.mediaInterface.setVolume(0f, 0f);
            }
        }

        sound.setImageResource(AppUtils.isLittleVideoSoundOn() ? R.drawable.sound_normal : R.drawable.sound_mute);
    }

    /**
     * Same finish-and-slide pair as the back key and the early exit in onCreate.
     */
    private void exitPage(View view) {

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Needs video to be non-null and the content view set; onCreate makes sure of both before
     * calling it.
     */
    private void initViews() {
        back = (View) findView(R.id.activity_video_preview_back);//返回

        loadingImage = (ImageView) findView(R.id.activity_video_preview_loading);//图像
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_video_preview_loadingLayout);//加载布局

        player = (VideoPlayerForFireFly) findView(R.id.activity_video_preview_videoplayer);//播放
        title = (TextView) findView(R.id.activity_video_preview_title);//标题

        sound = (ImageView) findView(R.id.activity_video_preview_sound);//声音
        sound.setImageResource(AppUtils.isLittleVideoSoundOn() ? R.drawable.sound_normal : R.drawable.sound_mute);

        downloadTime = (ShimmerTextView) findView(R.id.activity_video_preview_download_time);//下载量
        author = (TextView) findView(R.id.activity_video_preview_author);//作者
        fireflyMoney= (TextView) findView(R.id.activity_video_preview_firefly_money);//萤火币
        downloadTime.setText("下载量：" + video.DownloadTime+"个");
        // Price shown here uses the same twice-RewardMoney formula as the confirmation dialog.
        fireflyMoney.setText("下载所需萤火币：" + (video.RewardMoney*2));

        // Reuses an existing Shimmer instead of creating a second one.
        if (downloadTimeShimmer == null) {
            downloadTimeShimmer = new Shimmer();
        }//下载量闪动

        downloadTimeShimmer.start(downloadTime);

        downloadVideo = (View) findView(R.id.activity_video_preview_download_video);//下载
        givenButton = (View) findView(R.id.activity_video_given_btn);//打赏

        moneyLayout = (LinearLayout) findView(R.id.activity_video_preview_money_layout);
        // The tip panel starts hidden; getContentView shows it and hideMoneyLayout hides it again.
        moneyLayout.setVisibility(View.GONE);
        givenLayout = (LinearLayout) findView(R.id.activity_video_preview_given_layout);
        money1 = (CheckBox) findView(R.id.activity_video_preview_money_1);
        money5 = (CheckBox) findView(R.id.activity_video_preview_money_5);
        money10 = (CheckBox) findView(R.id.activity_video_preview_money_10);
        money50 = (CheckBox) findView(R.id.activity_video_preview_money_50);

        moneyPay = (View) findView(R.id.activity_video_preview_money_pay);//打赏付款


        defineMoney = (EditText) findView(R.id.activity_video_preview_define_money);//自定义打赏
        defineMoney.clearFocus();
        defineMoney.setTextColor(Color.GRAY);

        guideLayout = (RelativeLayout) findView(R.id.activity_video_preview_guide_layout);//引导布局
        guideClose = (View) findView(R.id.activity_video_preview_guide_close);//关闭引导
        // The guide stays visible on each open until hideGuide stores the preference as true.
        guideLayout.setVisibility(
                AppUtils.getPrefBoolean("IsShowOfDownloadVideoTip") ?
                        View.GONE : View.VISIBLE);//设置引导是否显示

        moneyWords = (ShimmerTextView) findView(R.id.activity_video_preview_money_words);//打赏字体
        // moneyWordsShimmer is still null here, so the toggle takes the start branch.
        toggleMoneyShimmer();


        // The full video address is a fixed host prefix followed by video.VideoPath.
        player.setUp("http://video.videoapp.example/" + video.VideoPath, "", Jzvd.SCREEN_FULLSCREEN);
        player.setPlayCallback(new PlayCallback() {

            @Override
            public void onPlay() {

                // The play callback restarts playback through startVideo.
                player.startVideo();
            }
        });

        title.setText(video.Name);

        // Without a username the author line shows a fixed label in the theme colour instead.
        if (video.username == null) {
            author.setTextColor(AppUtils.getColorCompat(R.color.theme_color_day_other));
            author.setText("@萤火虫主题");
        } else {
            author.setText("@" + video.username);
        }

        applyTransparentBar(ThemeManager.getInstance());

        // Listeners are bound only after every view field has been found, because the handlers
        // read those fields.
        bindListeners();

        player.startVideo();

        // Cover loading and the permission query wait 200 ms after playback starts and run on the
        // main thread through handler.
        handler.postDelayed(() -> loadCoverImage(), 200);
    }

    /**
     * Cancels the shimmer if it is running; otherwise creates a new one and starts it on
     * moneyWords.
     */
    private void toggleMoneyShimmer() {
        if (moneyWords == null) {
            return;
        }

        if (moneyWordsShimmer != null && moneyWordsShimmer.isAnimating()) {
            moneyWordsShimmer.cancel();
        } else {
            moneyWordsShimmer = new Shimmer();
            moneyWordsShimmer.start(moneyWords);
        }
    }

    private void bindListeners() {
        back.setOnClickListener((view) -> {
            exitPage(view);
        });//返回
        sound.setOnClickListener((view) -> {
            toggleSound(view);
        });//声音
        moneyLayout.setOnClickListener((view) -> {
            hideMoneyPanel(view);
        });// 打赏点击
        moneyPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets are checked in the order 1, 5, 10, 50, and only one can be checked at a
                // time. The custom field is read only when none is checked; empty, non-numeric or
                // below-1 input shows a dialog and stops. Example: " 20 " is trimmed to 20.0,
                // while "0.5" is refused.
                float money = 1;

                if (money1.isChecked()) {
                    money = 1f;
                } else if (money5.isChecked()) {
                    money = 5f;
                } else if (money10.isChecked()) {
                    money = 10f;
                } else if (money50.isChecked()) {
                    money = 50f;
                } else {

                    String word = defineMoney.getText().toString().trim();

                    if (word.length() == 0) {

                        AppUtils.showSimpleDialog(VideoPreviewActivity.this, "打赏金额", "打赏金额不能为空！");
                        return;
                    }

                    try {

                        money = Float.parseFloat(word);
                    } catch (Exception e) {

                        AppUtils.showSimpleDialog(VideoPreviewActivity.this, "打赏金额", "输入的不是正确的数字！");
                        return;
                    }

                    if (money < 1) {

                        AppUtils.showSimpleDialog(VideoPreviewActivity.this, "打赏金额", "打赏金额必须大于1元！");
                        return;
                    }
                }

                startPayment(money);
            }
        });

        money1.setOnClickListener(moneyClickListener);
        money5.setOnClickListener(moneyClickListener);
        money10.setOnClickListener(moneyClickListener);
        money50.setOnClickListener(moneyClickListener);
        // Tapping or focusing the custom field clears all presets and turns its text black, so
        // moneyPay falls through to parsing the field.
        defineMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                money1.setChecked(false);
                money5.setChecked(false);
                money10.setChecked(false);
                money50.setChecked(false);

                defineMoney.setTextColor(Color.BLACK);
            }
        });
        defineMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    money1.setChecked(false);
                    money5.setChecked(false);
                    money10.setChecked(false);
                    money50.setChecked(false);

                    defineMoney.setTextColor(Color.BLACK);
                }
            }
        });
        // The tip button opens the amount panel through getContentView.
        givenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContentView();
            }
        });
        downloadVideo.setOnClickListener((view) -> {
            requestDownload(view);
        });//下载视频
        guideClose.setOnClickListener((view) -> {
            hideGuide(view);
        });
    }

    private void hideMoneyPanel(View v) {

        hideMoneyLayout();
    }

    /**
     * The guard stops the hide animation from replaying when the panel is already hidden.
     * Visibility is set to GONE right after the animations start.
     */
    private void hideMoneyLayout() {
        if (moneyLayout.getVisibility() == View.GONE) {
            return;
        }

        Animation layoutAnimationHide = AnimationUtils.loadAnimation(this,
                R.animator.weather_layout_hide_animation);
        moneyLayout.startAnimation(layoutAnimationHide);

        Animation forecastHide = AnimationUtils.loadAnimation(this,
                R.animator.weather_hide_animation);
        givenLayout.startAnimation(forecastHide);

        moneyLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the server whether this user may download this video without confirmation. Only the
     * reply "allowed" sets the flag; a null or any other reply leaves it unchanged.
     */
    private void checkDownloadPermission() {

        String url = "http://www.videoapp.example/littlevideo/get_permission_for_download_video/";

        HashMap<String, String> headers = new HashMap<String, String>();

        String data = "ticket=" + AppUtils.getUserId() + "&videoGuid=" + video.Guid;

        JsonRequestTask<String> task = new JsonRequestTask<String>(MainActivity.getInstance(), url, data, headers, AppUtils.cacheText, "");
        task.setLoadingListener(callback);

        task.setCallback(new ValueCallback() {

            @Override
            public void update(Object data) {

                onPermissionResult((String) data);
            }

            public void onPermissionResult(String status) {

                if (status == null) {
                    return;
                }

                if (status.equals("allowed")) {
                    downloadAllowed = true;
                }
            }
        });
        task.startDelayed();
    }

    /**
     * The server charges coins and returns a DownloadVideoModel whose status picks the outcome.
     * "allowed" enqueues the file with DownloadManager, "denied" reports too few coins, and
     * "no_url" reports that no address came back. Any other status gives a generic failure, and a
     * null model does nothing.
     */
    private void deductAndDownload() {

        String url = "http://www.videoapp.example/littlevideo/deduct_fireflymoney_for_download_video/";

        HashMap<String, String> headers = new HashMap<String, String>();

        String data = "ticket=" + AppUtils.getUserId() + "&videoGuid=" + video.Guid;

        JsonRequestTask<DownloadVideoModel> task = new JsonRequestTask<DownloadVideoModel>(this, url, data, headers, AppUtils.cacheText, new DownloadVideoModel());
        task.setLoadingListener(callback);

        task.setCallback(new ValueCallback() {

            @Override
            public void update(Object data) {

                onDownloadResult((DownloadVideoModel) data);
            }

            public void onDownloadResult(DownloadVideoModel model) {

                if (model == null) {
                    return;
                }

                if (model.status.equals("allowed")) {
                    final Uri uri = Uri.parse("http://video.videoapp.example/" + model.downloadUrl);
                    final DownloadManager.Request request = new DownloadManager.Request(uri);

                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setTitle("下载");

                    request.setDescription(video.Label + "-" + video.Name + " 正在下载");
                    request.setAllowedOverRoaming(false);
                    // The file is saved in the public Movies directory as the video name plus
                    // ".mp4". It is not fetched while roaming, and a notification shows progress.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, video.Name + ".mp4");

                    DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadId = dManager.enqueue(request);

                    AppUtils.showToast(video.Label + "-" + video.Name + " 正在下载...");
                } else if (model.status.equals("denied")) {
                    AppUtils.showSimpleDialog(VideoPreviewActivity.this, "下载提示", "您的萤火币不足，无法下载！");
                } else if (model.status.equals("no_url")) {
                    AppUtils.showSimpleDialog(VideoPreviewActivity.this, "下载提示", "没有获取到下载地址！");
                } else {
                    AppUtils.showSimpleDialog(VideoPreviewActivity.this, "下载提示", "下载失败！");
                }
            }
        });
        task.startDelayed();
    }

    private void hideGuide(View v) {
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
        }

        // Stored so that initViews keeps the guide hidden on later opens.
        AppUtils.putBoolean("IsShowOfDownloadVideoTip", true);
    }

    Bitmap coverBitmap = null;
    /**
     * Must match case 22 in handleMessage.
     */
    final int imageMessageWhat = 22;

    /**
     * sendMessage only queues the message, so the cover is set on a later pass of the main loop.
     * The permission query then starts right away.
     */
    private void loadCoverImage() {
        Message msg = new Message();
        msg.what = imageMessageWhat;
        msg.obj = "http://video.videoapp.example/" + video.ImagePath;

        handler.sendMessage(msg);

        checkDownloadPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Without a VideoItem the activity closes before any view is created, so player stays
        // null.
        video = (VideoModel) bundle.getSerializable("VideoItem");

        if (video == null) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        setContentView(R.layout.activity_video_preview);

        statusBarOverlay = true;
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Jzvd's static pause and resume calls tie playback to the activity lifecycle.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        // Recycles the cover bitmap, releases Jzvd players and stops both shimmers. Player release
        // is skipped when onCreate exited early.
        super.onDestroy();

        if (coverBitmap != null) {
            AppUtils.recycleBitmap(coverBitmap);
        }

        if (player != null) {
            Jzvd.releaseAllVideos();
            player.reset();
        }

        if (downloadTimeShimmer != null)
            downloadTimeShimmer.cancel();
        if (moneyWordsShimmer != null)
            moneyWordsShimmer.cancel();

        System.gc();
        System.runFinalization();
    }

    /**
     * Opens the tip panel and is the counterpart of hideMoneyLayout. It does nothing when the
     * panel is already visible; otherwise it makes the panel visible before starting the show
     * animations.
     */
    public void getContentView() {
        if (moneyLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        moneyLayout.setVisibility(View.VISIBLE);
        Animation layoutAnimationShow = AnimationUtils.loadAnimation(this,
                R.animator.weather_layout_show_animation);
        moneyLayout.startAnimation(layoutAnimationShow);

        Animation forecastShow = AnimationUtils.loadAnimation(this,
                R.animator.weather_show_animation);
        givenLayout.startAnimation(forecastShow);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like exitPage and returns true, so the default back handling does not
        // run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
