/*
 * Shows a full-screen preview of one wallpaper theme passed in the launching Intent, and lets the
 * user change its background image, video or color, restore the default, toggle video sound, apply
 * it as the live wallpaper, donate, or pay for locked features. onCreate reads the theme, builds
 * the views through initViews and bindClickListeners, then after 200 ms queries the theme and
 * video pay statuses; those replies land in themePayStatus and videoPayStatus, which the apply and
 * change-video buttons check before acting. Payments run PayTask on a worker thread and post the
 * outcome to payHandler, which reports success to the server; that reply triggers a fresh status
 * query. All JSON requests share soundListener to toggle the loading overlay, and onPause/onResume
 * stop and restart wallpaper rendering.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.zenvavex.coffeelife.model.ThemePayStatusModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.ChangeBacgroundEnum;
import com.zenvavex.coffeelife.util.FeeTypeEnum;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.WallpaperUtil;
import com.zenvavex.coffeelife.views.WallpaperSurfaceView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主题预览Activity
 */
public class ThemePreviewActivity extends BaseActivity {

    private ImageView backButton = null;                // 返回键
    private View changeBackButton = null;                // 选择背景
    private TextView titleText = null;                  // 标题
    private LinearLayout wallParentLayout;                // 壁纸父布局
    private Bitmap previewBitmap = null;                // 预览图片
    /**
     * Created in initViews from theme and set to null by releaseWallResources on destroy; the
     * delayed runnables in initViews and onPause check it for null before use.
     */
    WallpaperSurfaceView wallView = null;                   // 壁纸视图
    /**
     * Read from the launching Intent's "wallThemeItem" extra; onCreate finishes early when it is
     * null, so the other methods dereference it directly.
     */
    WallThemeItemModel theme = null;
    private View changeVideoButton = null;           //选择视频
    private View applyThemeButton = null;                //应用主题按钮
    private View defaultThemeButton = null;               //恢复默认主题按钮
    private View givenButton = null;            //打赏按钮
    private LinearLayout buttonLayout = null;       // 按钮的布局
    private ShimmerTextView useTimeText = null;     // 使用量文本
    private View moneyPayButton = null;     // 付款按钮

    // 选择金额checkbox
    CheckBox money1Box;
    CheckBox money5Box;
    CheckBox money10Box;
    CheckBox money50Box;

    EditText defineMoneyInput;    // 自定义金额输入框
    Shimmer useTimeShimmer;     // 使用量闪光对象

    // 提示Shimmmer
    ShimmerTextView moneyWordsText;
    Shimmer moneyWordsShimmer;

    ImageView soundButton = null;     // 音量按钮

    /**
     * Set true in onResume and false in onPause; the runnable posted in onPause reads it 800 ms
     * later, so a quick pause followed by a resume does not stop rendering.
     */
    boolean resumed = false;        // 是否处于可见状态

    ImageView loadingImage = null;           // loading图片

    LinearLayout loadingLayout = null;   // loading布局

    /**
     * Registered with the ThemeManager singleton in initViews and removed in onDestroy; without
     * that removal the singleton would keep calling into this activity after it is gone.
     */
    ThemeListener wallpaperListener = null;   // 壁纸主题监听器

    // 金额布局、捐赠布局
    private LinearLayout moneyLayout;
    private LinearLayout givenLayout;

    /**
     * Every donation goes through startPayment with the payType "萤火虫主题", which selects the "打赏"
     * wording there and the donateWhat message code in the worker thread.
     */
    private void donate(float money) {
        startPayment(money, "萤火虫主题");
    }

    /**
     * These three codes must stay distinct from each other and from 13, because
     * payHandler.handleMessage switches on Message.what to choose how to report the result.
     */
    final int donateWhat = 1;       // 打赏支付结果的消息类型

    final int themePayWhat = 12;       // 付费主题支付结果的消息类型

    final int videoPayWhat = 123;       // 视频选择功能支付结果的消息类型

    /**
     * 开始支付宝支付
     */
    private void startPayment(final float money, final String payType) {
        // Only the donation payType maps to "打赏"; both paid-feature types share "付费". The word is
        // passed to buildOrderParamMap and reused in the failure toasts below.
        String moneyText = payType.equals("萤火虫主题") ? "打赏" : "付费";
        boolean hasStatusText = AppUtils.statusText.length() > 0;
        // The trade number is generated once and captured by the runnable, so the same value is
        // later put into the result map and sent to the server by reportGivenOfType.
        final String outTrade = PayOrderBuilder.generateOutTradeNo();
        Map<String, String> params = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey, moneyText, hasStatusText, money, outTrade);
        String orderParam = PayOrderBuilder.buildOrderString(params);
        String orderInfo = "";
        String statusText = hasStatusText ? AppUtils.statusText : "";
        // statusText is the value handed to signOrder; when AppUtils.statusText is empty the
        // method stops here with a failure toast before any thread starts, so past this check
        // hasStatusText is always true.
        if (statusText.length() == 0) {
            AppUtils.showToast(moneyText + "失败!");
            return;
        }
        try {
            // The final pay string is the order parameters joined to the signOrder output with
            // "&"; an exception from signing is caught below as a failure toast and no payment
            // thread is started.
            orderInfo = orderParam + "&" + PayOrderBuilder.signOrder(params, statusText, hasStatusText);
            final String finalPayInfo = orderInfo;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the payment UI returns, which is why it runs on its own
                    // thread rather than the main thread; the finished map is handed back through
                    // a Message.
                    final PayTask alipay = new PayTask(ThemePreviewActivity.this);
                    // 调用其支付 API 时传入参数
                    Map<String, String> result = alipay.payV2(finalPayInfo, true);
                    // The trade number and amount are added to the returned map so payHandler can
                    // report them without other shared state; the amount is stored as float text,
                    // so 5 becomes "5.0".
                    result.put("out_trade_no", outTrade);
                    result.put("total_fee", "" + money);
                    Message payResult = new Message();
                    // An unmatched payType leaves payResult.what at Message's default 0, which
                    // falls into handleMessage's default case and is ignored; payWhat itself is
                    // only assigned, never read.
                    int payWhat = 1;
                    if (payType.equals("萤火虫主题")) {
                        payWhat = donateWhat;
                        payResult.what = payWhat;
                    } else if (payType.equals("支付萤火虫主题")) {
                        payWhat = themePayWhat;
                        payResult.what = payWhat;
                    } else if (payType.equals("支付视频选择功能")) {
                        payWhat = videoPayWhat;
                        payResult.what = payWhat;
                    }
                    payResult.obj = result;
                    // sendMessage moves the result back to the thread payHandler belongs to, where
                    // dialogs and toasts can be shown.
                    payHandler.sendMessage(payResult);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            AppUtils.showToast(moneyText + "失败!");
        }
    }

    /**
     * 支付的Handler
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlertDialog.Builder builder = null;
            // payHandler is built without a Looper argument, so it delivers on the thread that
            // created the activity; the three payment cases differ only in dialog wording and the
            // type sent to reportGivenOfType, and case 13 loads a path from msg.obj.
            switch (msg.what) {
                case donateWhat: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" takes the success branch, which reports and
                    // shows a thank-you dialog; every other status shows a failure toast and
                    // reports nothing.
                    if (resultStatus.equals("9000")) {
                        try {
                            String out_trade_no = result.get("out_trade_no");
                            // If total_fee fails to parse, the exception is printed and the server
                            // report is skipped, but the success dialog below is still shown.
                            float total_fee = Float.parseFloat(result.get("total_fee"));
                            // 上传结果到我们的服务器
                            reportGiven(out_trade_no, total_fee);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder = new AlertDialog.Builder(ThemePreviewActivity.this).setTitle("打赏")
                                .setMessage("感谢您的打赏，打赏成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    } else {
                        AppUtils.showToast("打赏失败");
                    }
                    break;
                }
                case videoPayWhat: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Same flow as the donation case, but the report carries the type "支付视频选择功能",
                    // which makes onGivenResult refresh videoPayStatus and so unlock the video
                    // picker.
                    if (resultStatus.equals("9000")) {
                        try {
                            String out_trade_no = result.get("out_trade_no");
                            float total_fee = Float.parseFloat(result.get("total_fee"));
                            // 上传结果到我们的服务器
                            reportGivenOfType(out_trade_no, total_fee, "支付视频选择功能");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder = new AlertDialog.Builder(ThemePreviewActivity.this).setTitle("支付")
                                .setMessage("感谢您的支付，支付成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    } else {
                        AppUtils.showToast("支付失败");
                    }
                    break;
                }
                case themePayWhat: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Same flow again with the type "支付萤火虫主题", whose server reply leads to
                    // queryThemePayStatus and unlocks applying the theme.
                    if (resultStatus.equals("9000")) {
                        try {
                            String out_trade_no = result.get("out_trade_no");
                            float total_fee = Float.parseFloat(result.get("total_fee"));
                            // 上传结果到我们的服务器
                            reportGivenOfType(out_trade_no, total_fee, "支付萤火虫主题");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder = new AlertDialog.Builder(ThemePreviewActivity.this).setTitle("支付")
                                .setMessage("感谢您的支付，支付成功！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    } else {
                        AppUtils.showToast("支付失败");
                    }
                    break;
                }
                case 13: {
                    // 加载视频壁纸
                    String path = msg.obj.toString();
                    wallView.setImageFile(path);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 向服务器上传支付结果
     *
     * @param money    付款流水号
     * @param totalFee 支付金额
     */
    private void reportGiven(String money, float totalFee) {
        // Donations use the type "萤火虫主题", which matches neither branch in onGivenResult, so a
        // donation report never triggers a pay-status query.
        reportGivenOfType(money, totalFee, "萤火虫主题");
    }

    /**
     * 向服务器上传支付结果
     *
     * @param money    付款流水号
     * @param totalFee 支付金额
     */
    private void reportGivenOfType(String money, float totalFee, final String type) {
        String url = "http://www.app-server.example/given_complete/";
        // The form string is built by plain concatenation, e.g. trade "T1", fee 5.0 and type
        // "支付萤火虫主题" give
        // out_trade_no=T1&total_fee=5.0&user_guid=<id>&given_title=<theme.Name>&given_type=支付萤火虫主题.
        String parameters = "out_trade_no=" + money + "&total_fee=" + totalFee + "&user_guid=" + AppUtils.getUserId()
                + "&given_title=" + theme.Name + "&given_type=" + type;
        JsonRequestTask<String> task = new JsonRequestTask<String>(this, url, parameters, new HashMap<String, String>(),
                AppUtils.cacheText, "");
        // soundListener shows the loading layout while this report is in flight and hides it
        // afterwards.
        task.setLoadingListener(soundListener);
        task.setCallback(new ValueCallback() {
            @Override
            public void update(Object updatedValue) {
                onGivenResult((String) updatedValue);
            }

            /**
             * 捐赠结果响应方法
             *
             * @param result 捐赠结果
             */
            private void onGivenResult(String result) {
                // A null reply is treated as a failed report and ends here; otherwise the type
                // decides which pay status to refresh, so the buttons unlock only after the server
                // has answered.
                if (result == null) {
                    return;
                }
                if (type.equals("支付萤火虫主题")) {
                    queryThemePayStatus();
                } else if (type.equals("支付视频选择功能")) {
                    queryVideoPayStatus();
                }
            }
        });
        task.startDelayed();
    }

    /**
     * 打开/关闭提示的Shimmer
     */
    private void toggleMoneyShimmer() {
        // Works as a toggle: a running shimmer is cancelled but kept, otherwise a new Shimmer is
        // created and started; initViews calls it once so the hint text begins animating.
        if (moneyWordsText == null) {
            return;
        }
        if (moneyWordsShimmer != null && moneyWordsShimmer.isAnimating()) {
            moneyWordsShimmer.cancel();
        } else {
            moneyWordsShimmer = new Shimmer();
            moneyWordsShimmer.start(moneyWordsText);
        }
    }

    /**
     * 释放资源
     */
    private void releaseWallResources() {
        // Called from onDestroy after the theme listener is removed; nulling wallView here makes
        // the delayed runnables from initViews and onPause skip their work if they fire later.
        if (previewBitmap != null) {
            AppUtils.recycleBitmap(previewBitmap);
            previewBitmap = null;
        }
        if (wallView != null) {
            wallView.releaseResources();
            wallView = null;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        wallParentLayout = (LinearLayout) findView(R.id.activity_theme_preview_wall_parent_layout);
        // The surface view is created and attached first because the sound button check and the
        // delayed compatibility check below both read its state.
        wallView = new WallpaperSurfaceView(this, theme);
        wallParentLayout.addView(wallView);
        loadingImage = (ImageView) findView(R.id.activity_theme_preview_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_theme_preview_loadingLayout);
        useTimeText = (ShimmerTextView) findView(R.id.activity_theme_preview_use_time);
        useTimeText.setText("使用量：0个");
        // The use count is found by matching theme.Name against the full theme list; the first
        // match wins, and with no match the text keeps "使用量：0个".
        ArrayList<WallThemeItemModel> allWallThemes = AppUtils.getWallThemes();
        for (int i = 0; i < allWallThemes.size(); i++) {
            if (theme.Name.equals(allWallThemes.get(i).Name)) {
                useTimeText.setText("使用量：" + allWallThemes.get(i).UseTime + "个");
                break;
            }
        }
        useTimeShimmer = new Shimmer();
        useTimeShimmer.start(useTimeText);
        backButton = (ImageView) findView(R.id.activity_theme_preview_back);
        changeBackButton = (View) findView(R.id.activity_theme_preview_changeBack);
        titleText = (TextView) findView(R.id.activity_theme_preview_title);
        if (theme != null) {
            titleText.setText(theme.Name);
        }
        applyThemeButton = (View) findView(R.id.activity_theme_preview_apply_theme);
        defaultThemeButton = (View) findView(R.id.activity_theme_preview_default_theme);
        givenButton = (View) findView(R.id.activity_theme_given_btn);
        changeVideoButton = (View) findView(R.id.activity_theme_preview_changeVideo);
        buttonLayout = (LinearLayout) findView(R.id.activity_theme_preview_btn_layout);
        soundButton = (ImageView) findView(R.id.activity_theme_preview_sound);
        // The sound button starts hidden and shows only when the surface view already has an image
        // file; the Video case below shows it regardless.
        soundButton.setVisibility(View.INVISIBLE);
        if (wallView != null && wallView.hasImageFile()) {
            soundButton.setVisibility(View.VISIBLE);
        }
        soundButton.setImageResource(AppUtils.isWallPaperVideoSoundOn() ? R.drawable.sound_normal : R.drawable.sound_mute);

        // Status bar styling is applied once here and again whenever ThemeManager notifies
        // wallpaperListener of a theme change.
        applyTransparentBar(ThemeManager.getInstance());
        // Visibility follows the background type: ImageOrVideo shows all three buttons, Video
        // hides the image picker and shows sound, Image and Color hide the video picker, None and
        // any other value hide them all.
        switch (theme.UseBackgroundType) {
            case ImageOrVideo:
                changeVideoButton.setVisibility(View.VISIBLE);
                defaultThemeButton.setVisibility(View.VISIBLE);
                changeBackButton.setVisibility(View.VISIBLE);
                break;
            case Video:
                defaultThemeButton.setVisibility(View.VISIBLE);
                changeBackButton.setVisibility(View.GONE);
                changeVideoButton.setVisibility(View.VISIBLE);// Video时可显示该按钮
                soundButton.setVisibility(View.VISIBLE);
                break;
            case Image:
            case Color:
                defaultThemeButton.setVisibility(View.VISIBLE);
                changeBackButton.setVisibility(View.VISIBLE);
                changeVideoButton.setVisibility(View.GONE);
                break;
            case None:
            default:
                defaultThemeButton.setVisibility(View.GONE);
                changeBackButton.setVisibility(View.GONE);
                changeVideoButton.setVisibility(View.GONE);
                break;
        }
        givenButton = (View) findView(R.id.activity_theme_given_btn);
        // 初始化金额、捐赠布局
        moneyLayout = (LinearLayout) findView(R.id.activity_theme_preview_money_layout);
        // The donation panel starts hidden; getContentView opens it and hideMoneyLayout, the
        // backdrop click and the back key close it.
        moneyLayout.setVisibility(View.GONE);
        givenLayout = (LinearLayout) findView(R.id.activity_theme_preview_given_layout);
        money1Box = (CheckBox) findView(R.id.activity_theme_preview_money_1);
        money5Box = (CheckBox) findView(R.id.activity_theme_preview_money_5);
        money10Box = (CheckBox) findView(R.id.activity_theme_preview_money_10);
        money50Box = (CheckBox) findView(R.id.activity_theme_preview_money_50);
        moneyPayButton = (View) findView(R.id.activity_theme_preview_money_pay);
        defineMoneyInput = (EditText) findView(R.id.activity_theme_preview_define_money);
        defineMoneyInput.clearFocus();
        // Gray text marks the custom amount as inactive; tapping or focusing the field turns it
        // black, and picking a preset box turns it gray again.
        defineMoneyInput.setTextColor(Color.GRAY);
        moneyWordsText = (ShimmerTextView) findView(R.id.activity_theme_preview_money_words);
        toggleMoneyShimmer();
        // Listeners are bound only after every view above has been looked up, since each listener
        // reads these fields.
        bindClickListeners();
        wallpaperListener = new ThemeListener() {
            @Override
            public void onThemeChanged(ThemeManager manager) {
                applyTransparentBar(manager);
            }
        };
        // 添加壁纸主题监听器
        ThemeManager.getInstance().addListener(wallpaperListener);
        // One second after setup, if wallView still reports isRendering, a dialog is shown whose
        // button closes the activity with the same slide animation as the back button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wallView != null && wallView.isRendering()) {
                    AppUtils.showAlertDialog(ThemePreviewActivity.this, "兼容性", "您的设备有些功能不支持，无法正确显示，敬请理解！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * 隐藏金额布局
     */
    final void hideMoneyLayout() {
        // Returns early when already hidden so the hide animations do not replay; the panel is set
        // GONE right after its animation starts, together with the given layout's animation.
        if (moneyLayout.getVisibility() == View.GONE) {
            return;
        }
        Animation translateToRight = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
        moneyLayout.startAnimation(translateToRight);
        Animation widgetTranslateToRight = AnimationUtils.loadAnimation(this, R.animator.weather_hide_animation);
        givenLayout.startAnimation(widgetTranslateToRight);
        moneyLayout.setVisibility(View.GONE);
    }


    /**
     * 绑定各个按钮的点击监听器
     */
    private void bindClickListeners() {
        // Flips the stored sound setting and then reads it back for both the surface view and the
        // icon, so all three stay in step with AppUtils.
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.setWallPaperVideoSound(!AppUtils.isWallPaperVideoSoundOn());
                wallView.setCallbackEnabled(AppUtils.isWallPaperVideoSoundOn());
                soundButton.setImageResource(AppUtils.isWallPaperVideoSoundOn() ? R.drawable.sound_normal : R.drawable.sound_mute);
            }
        });
        changeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A VideoFee of 0 skips the payment check entirely; otherwise any non-null
                // videoPayStatus or an available year card counts as paid, and the status object's
                // fields are not read.
                if (theme.VideoFee != 0) {
                    boolean payed = videoPayStatus != null || YearCardModel.getInstance().available;
                    if (!payed) {
                        // Monthly pricing offers month and year buttons, the year price being ten
                        // times the month, e.g. VideoFee 2.0 gives "月2.0元" and "年20.0元".
                        if (theme.VideoFeeType == FeeTypeEnum.TimePerMonth) {
                            final float fee = theme.VideoFee;
                            final float yearFee = fee * 10;
                            AppUtils.showThreeButtonDialog(ThemePreviewActivity.this, "付费提示", theme.Name
                                            + "的视频选择功能为付费功能，敬请理解！（请点击下方的年月或永久付费，而不是去打赏哦！）",
                                    "确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, "月" + fee + "元", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Login is checked only when a price button is
                                            // pressed; failing it shows a dialog and starts no
                                            // payment.
                                            boolean userValid = AppUtils.isUserChanged(); // 检测用户是否已登录
                                            if (!userValid) {
                                                AppUtils.showSimpleDialog(ThemePreviewActivity.this, "登录提示", "请先登录再支付哦！");
                                                return;
                                            }
                                            startPayment(fee, "支付视频选择功能");
                                        }
                                    }, "年" + yearFee + "元", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            boolean userValid = AppUtils.isUserChanged(); // 检测用户是否已登录
                                            if (!userValid) {
                                                AppUtils.showSimpleDialog(ThemePreviewActivity.this, "登录提示", "请先登录再支付哦！");
                                                return;
                                            }
                                            startPayment(yearFee, "支付视频选择功能");
                                        }
                                    }
                            );
                        } else if (theme.VideoFeeType == FeeTypeEnum.Once) {
                            AppUtils.showTwoButtonDialog(ThemePreviewActivity.this, "付费提示", theme.Name
                                            + "的视频选择功能为付费功能，敬请理解！（请点击下方的年月或永久付费，而不是去打赏哦！）",
                                    "确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, "永久" + theme.VideoFee + "元", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            boolean userValid = AppUtils.isUserChanged(); // 检测用户是否已登录
                                            if (!userValid) {
                                                AppUtils.showSimpleDialog(ThemePreviewActivity.this, "登录提示", "请先登录再支付哦！");
                                                return;
                                            }
                                            startPayment(theme.VideoFee, "支付视频选择功能");
                                        }
                                    }
                            );
                        }
                        // When unpaid, the handler always returns here after any dialog, even for
                        // a fee type with no dialog, so the picker below never opens.
                        return;
                    }
                }
                // Only ImageOrVideo and Video themes open the picker, limited to one item; the
                // chosen file comes back through onActivityResult with request code 600.
                if (theme.UseBackgroundType == ChangeBacgroundEnum.ImageOrVideo
                        || theme.UseBackgroundType == ChangeBacgroundEnum.Video) {  // Video时可显示该按钮
                    Intent intent = new Intent(ThemePreviewActivity.this, PickerActivity.class);
                    intent.putExtra("select_mode", 102);//设置选择模式
                    intent.putExtra("max_select_size", 188743680000L); //最大选择大小
                    intent.putExtra("max_select_count", 1);  //最大选择数量
                    startActivityForResult(intent, 600);
                }
            }
        });
        changeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image and ImageOrVideo themes pick one image with request code 200; Color themes
                // instead show a color wheel seeded from wallView.getPixelSamples() and apply the
                // chosen color directly; other types do nothing.
                if (theme.UseBackgroundType == ChangeBacgroundEnum.Image
                        || theme.UseBackgroundType == ChangeBacgroundEnum.ImageOrVideo) {
                    Intent intent = new Intent(ThemePreviewActivity.this, PickerActivity.class);
                    intent.putExtra("select_mode", 100);//设置选择模式
                    intent.putExtra("max_select_size", 188743680L); //最大选择大小
                    intent.putExtra("max_select_count", 1);  //最大选择数量
                    startActivityForResult(intent, 200);
                } else if (theme.UseBackgroundType == ChangeBacgroundEnum.Color) {
                    // 弹出颜色选择对话框
                    com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(ThemePreviewActivity.this)
                            .setTitle("修改背景色")
                            .initialColor(wallView.getPixelSamples())
                            .wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)
                            .showAlphaSlider(false)
                            .setPositiveButton("确定", new com.flask.colorpicker.builder.ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    wallView.setBackgroundColor(selectedColor);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build().show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePreviewActivity.this.finish();
                ThemePreviewActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Opens the donation panel; getContentView does nothing if it is already showing.
        givenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContentView();
            }
        });
        // Scale-down on press and scale-up on release give touch feedback; returning false leaves
        // the event unconsumed so the click listener still runs.
        backButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchAnimation = AnimationUtils.loadAnimation(ThemePreviewActivity.this, R.anim.scale_down);
                    (v).startAnimation(touchAnimation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchAnimation = AnimationUtils.loadAnimation(ThemePreviewActivity.this, R.anim.scale_up);
                    v.startAnimation(touchAnimation);
                }
                return false;
            }
        });
        applyThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the video button, except the year card does not unlock the three named
                // themes, which become usable only through a non-null themePayStatus.
                if (theme.Fee != 0) {
                    // 年卡不适用于这几个主题
                    boolean payed = themePayStatus != null || (!theme.Name.equals("爱之心主题")
                            && !theme.Name.equals("情侣主题-左") && !theme.Name.equals("情侣主题-右")
                            && YearCardModel.getInstance().available);
                    if (!payed) {
                        if (theme.FeeType == FeeTypeEnum.TimePerMonth) {
                            final float fee = theme.Fee;
                            // The year price is again ten times the monthly fee, e.g. Fee 3.0
                            // shows "月3.0元" and "年30.0元".
                            final float yearFee = fee * 10;
                            AppUtils.showThreeButtonDialog(ThemePreviewActivity.this, "付费提示", theme.Name
                                            + "为付费主题，敬请理解！（请点击下方的年月或永久付费，而不是去打赏哦！）",
                                    "确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, "月" + fee + "元", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            boolean userValid = AppUtils.isUserChanged(); // 检测用户是否已登录
                                            if (!userValid) {
                                                AppUtils.showSimpleDialog(ThemePreviewActivity.this, "登录提示", "请先登录再支付主题哦！");
                                                return;
                                            }
                                            startPayment(fee, "支付萤火虫主题");
                                        }
                                    }, "年" + yearFee + "元", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            boolean userValid = AppUtils.isUserChanged(); // 检测用户是否已登录
                                            if (!userValid) {
                                                AppUtils.showSimpleDialog(ThemePreviewActivity.this, "登录提示", "请先登录再支付主题哦！");
                                                return;
                                            }
                                            startPayment(yearFee, "支付萤火虫主题");
                                        }
                                    }
                            );
                        } else if (theme.FeeType == FeeTypeEnum.Once) {
                            AppUtils.showTwoButtonDialog(ThemePreviewActivity.this, "付费提示", theme.Name
                                            + "为付费主题，敬请理解！（请点击下方的年月或永久付费，而不是去打赏哦！）",
                                    "确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, "永久" + theme.Fee + "元", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            boolean userValid = AppUtils.isUserChanged(); // 检测用户是否已登录
                                            if (!userValid) {
                                                AppUtils.showSimpleDialog(ThemePreviewActivity.this, "登录提示", "请先登录再支付主题哦！");
                                                return;
                                            }
                                            startPayment(theme.Fee, "支付萤火虫主题");
                                        }
                                    }
                            );
                        }
                        return;
                    }
                }
                // Reached only when the theme is free or counted as paid; the theme's wallpaper
                // class name and the value 1 are passed to WallpaperUtil.setLiveWallpaper.
                WallpaperUtil.setLiveWallpaper(ThemePreviewActivity.this, ThemePreviewActivity.this, theme.WallPaperClassName,
                        1);
            }
        });
        // Tapping the panel backdrop closes it with the hide animations.
        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoneyLayout();
            }
        });
        moneyPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked box wins in the order 1, 5, 10, 50; with none checked, the
                // trimmed custom text must be non-empty, parse as a float and be at least 1, e.g.
                // " 2.5 " pays 2.5 while "abc" or "0.5" only shows an error dialog.
                float money = 1;
                if (money1Box.isChecked()) {
                    money = 1;
                } else if (money5Box.isChecked()) {
                    money = 5;
                } else if (money10Box.isChecked()) {
                    money = 10;
                } else if (money50Box.isChecked()) {
                    money = 50;
                } else {
                    String customMoney = defineMoneyInput.getText().toString().trim();
                    if (customMoney.length() == 0) {
                        AppUtils.showSimpleDialog(ThemePreviewActivity.this, "打赏金额", "打赏金额不能为空！");
                        return;
                    }
                    try {
                        money = Float.parseFloat(customMoney);
                    } catch (Exception e) {
                        AppUtils.showSimpleDialog(ThemePreviewActivity.this, "打赏金额", "输入的不是正确的数字！");
                        return;
                    }
                    if (money < 1) {
                        AppUtils.showSimpleDialog(ThemePreviewActivity.this, "打赏金额", "打赏金额必须大于1元！");
                        return;
                    }
                }
                donate(money);
            }
        });
        // One shared listener keeps the four preset boxes mutually exclusive.
        money1Box.setOnClickListener(moneyClickListener);
        money5Box.setOnClickListener(moneyClickListener);
        money10Box.setOnClickListener(moneyClickListener);
        money50Box.setOnClickListener(moneyClickListener);
        // Tap and focus both clear every preset box, so the pay button falls into its
        // custom-amount branch.
        defineMoneyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money1Box.setChecked(false);
                money5Box.setChecked(false);
                money10Box.setChecked(false);
                money50Box.setChecked(false);
                defineMoneyInput.setTextColor(Color.BLACK);
            }
        });
        defineMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    money1Box.setChecked(false);
                    money5Box.setChecked(false);
                    money10Box.setChecked(false);
                    money50Box.setChecked(false);
                    defineMoneyInput.setTextColor(Color.BLACK);
                }
            }
        });

        defaultThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom file path is cleared first in every case, even when the checks below
                // return before any default is applied.
                if (wallView != null) {
                    wallView.setImageFile("");
                }
                // A DefaultImageID or DefaultColor of -1 is treated as absent, leaving the view
                // with only its file cleared; the Image type has no such check.
                if (theme == null || theme.UseBackgroundType == ChangeBacgroundEnum.None) {
                    return;
                }
                if (theme.UseBackgroundType == ChangeBacgroundEnum.ImageOrVideo && theme.DefaultImageID == -1) {
                    return;
                }
                if (theme.UseBackgroundType == ChangeBacgroundEnum.Color && theme.DefaultColor == -1) {
                    return;
                }
                // Restoring an image default also hides the sound button, while Color and Video
                // leave it as it is; Video resets through setThemeId with DefaultVideoRawId.
                if (theme.UseBackgroundType == ChangeBacgroundEnum.ImageOrVideo
                        || theme.UseBackgroundType == ChangeBacgroundEnum.Image) {
                    wallView.setThemeImage(theme.DefaultImageID);
                    soundButton.setVisibility(View.INVISIBLE);
                } else if (theme.UseBackgroundType == ChangeBacgroundEnum.Color) {
                    wallView.setBackgroundColor(theme.DefaultColor);
                } else if (theme.UseBackgroundType == ChangeBacgroundEnum.Video) {
                    wallView.setThemeId(theme.DefaultVideoRawId);
                }
            }
        });
    }

    /**
     * 金额布局点击监听器
     */
    View.OnClickListener moneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears all four boxes and then checks the tapped one, so exactly one preset stays
            // checked even if the tap would have unchecked it; the custom field loses focus and
            // turns gray.
            if (v instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v;
                money1Box.setChecked(false);
                money5Box.setChecked(false);
                money10Box.setChecked(false);
                money50Box.setChecked(false);
                checkBox.setChecked(true);
                defineMoneyInput.clearFocus();
                defineMoneyInput.setTextColor(Color.GRAY);
            }
        }
    };

    /**
     * Shared by both touch phases of the back button; each phase loads a fresh animation into it.
     */
    Animation touchAnimation = null;

    /**
     * 查询付费主题的状态
     */
    final void queryThemePayStatus() {
        // Sends fee, user id, theme name and FeeType to the server with MainActivity.getInstance()
        // as the task context; a non-null reply is stored in themePayStatus, which the apply
        // button treats as paid.
        if (theme == null) {
            return;
        }
        String url = "http://www.app-server.example/walltheme/get_theme_pay_status/";
        String parameters = "fee=" + theme.Fee + "&user_guid=" + AppUtils.getUserId() + "&theme_name=" + theme.Name
                + "&FeeType=" + theme.FeeType;
        JsonRequestTask<ThemePayStatusModel> task = new JsonRequestTask<ThemePayStatusModel>(
                MainActivity.getInstance(), url, parameters, new HashMap<String, String>(), AppUtils.cacheText,
                new ThemePayStatusModel());
        task.setLoadingListener(soundListener);
        task.setCallback(new ValueCallback() {
            @Override
            public void update(Object updatedValue) {
                onPayStatusLoaded((ThemePayStatusModel) updatedValue);
            }

            private void onPayStatusLoaded(ThemePayStatusModel status) {
                // A null reply leaves any earlier status in place, so a failed refresh never
                // relocks a feature.
                if (status == null) {
                    return;
                }
                themePayStatus = status;
            }
        });
        task.startDelayed();
    }

    /**
     * 查询视频选择功能的付费状态
     */
    final void queryVideoPayStatus() {
        // Uses the same endpoint as queryThemePayStatus but with VideoFee, VideoFeeType and an
        // extra video_type parameter, and stores the reply in videoPayStatus.
        if (theme == null) {
            return;
        }
        String url = "http://www.app-server.example/walltheme/get_theme_pay_status/";
        String parameters = "fee=" + theme.VideoFee + "&user_guid=" + AppUtils.getUserId() + "&theme_name=" + theme.Name
                + "&FeeType=" + theme.VideoFeeType + "&video_type=video_type";
        JsonRequestTask<ThemePayStatusModel> task = new JsonRequestTask<ThemePayStatusModel>(
                MainActivity.getInstance(), url, parameters, new HashMap<String, String>(), AppUtils.cacheText,
                new ThemePayStatusModel());
        task.setLoadingListener(soundListener);
        task.setCallback(new ValueCallback() {
            @Override
            public void update(Object updatedValue) {
                onVideoPayStatusLoaded((ThemePayStatusModel) updatedValue);
            }

            private void onVideoPayStatusLoaded(ThemePayStatusModel status) {
                if (status == null) {
                    return;
                }
                videoPayStatus = status;
            }
        });
        task.startDelayed();
    }

    /**
     * Both stay null until a query returns a non-null model and are never reset afterwards within
     * this activity.
     */
    ThemePayStatusModel themePayStatus = null;    // 主题的付费状态
    ThemePayStatusModel videoPayStatus = null;    // 视频选择功能的付费状态

    /**
     * 查询付费、视频主题的付费状态
     */
    private void queryPayStatuses() {
        // Called once from onCreate, 200 ms after the views are built; each query runs its own
        // request and the two may finish in either order.
        queryThemePayStatus();
        queryVideoPayStatus();
    }

    /**
     * Passed as the loading listener to every JsonRequestTask in this activity; each toggle shows
     * or hides loadingLayout.
     */
    BooleanCallback soundListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean newValue) {
            setLoadingVisible(newValue); // 请求进行中时显示Loading
        }
    };

    /**
     * 设置Loading是否可见
     *
     * @param onLoading 是否正在等待
     */
    public void setLoadingVisible(boolean onLoading) {
        // The guard covers calls that arrive before initViews has found the layout.
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(onLoading ? View.VISIBLE : View.GONE);
    }

    public void getContentView() {
        // Returns early when already visible so the show animations do not replay; the panel is
        // made VISIBLE before animating so the animation can be seen.
        if (moneyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        moneyLayout.setVisibility(View.VISIBLE);
        Animation translateToRight = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
        moneyLayout.startAnimation(translateToRight);
        Animation widgetTranslateToRight = AnimationUtils.loadAnimation(this, R.animator.weather_show_animation);
        givenLayout.startAnimation(widgetTranslateToRight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择壁纸
        try {
            // Request 600 is the video picker and 200 the image picker; both require resultCode
            // 19901026 and use only the first item of "select_result".
            if (requestCode == 600 && resultCode == 19901026) {
                ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
                if (select.size() > 0) {
                    String path = select.get(0).path;
                    wallView.setImageFile(path);
                }

            } else if (requestCode == 200 && resultCode == 19901026) {
                ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
                if (select.size() > 0) {
                    // The file path is cleared before setImagePath so the picked image replaces
                    // any video file previously set.
                    wallView.setImageFile("");
                    wallView.setImagePath(select.get(0).path);
                }
            } else if (requestCode != 1) {
                AppUtils.showToast("没有数据");
            }

            // 显示声音监听按钮
            if (soundButton != null) {
                soundButton.setVisibility(View.INVISIBLE);
                if (wallView != null && wallView.hasImageFile()) {
                    soundButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            AppUtils.showToast("抱歉！选择壁纸或视频出现错误，请重新选择。");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent currIntent = getIntent();
        // The extras Bundle is read without a null check; when the theme parcel is absent the
        // activity finishes before any layout is set.
        Bundle bduddle = currIntent.getExtras();
        theme = bduddle.getParcelable("wallThemeItem");
        if (theme == null) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        setContentView(R.layout.activity_theme_preview);
        initViews();

        statusBarOverlay = true;
        Handler handler = new Handler();
        // The tip dialog waits one second and is skipped when Tip is empty or the activity is
        // already finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (theme.Tip.length() != 0 && !isFinishing()) {
                    AppUtils.showSimpleDialog(ThemePreviewActivity.this, theme.Name + "提示", theme.Tip);
                }
            }
        }, 1000);
        handler.postDelayed(this::queryPayStatuses, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before releasing resources so ThemeManager no longer reaches
        // this activity.
        if (wallpaperListener != null) {
            // 删除壁纸主题监听器
            ThemeManager.getInstance().removeListener(wallpaperListener);
            wallpaperListener = null;
        }
        releaseWallResources();
        if (useTimeShimmer != null)
            useTimeShimmer.cancel();
        if (moneyWordsShimmer != null)
            moneyWordsShimmer.cancel();
        System.gc();
        System.runFinalization();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open donation panel; only when it is hidden does the activity
        // finish, and the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moneyLayout.getVisibility() == View.VISIBLE) {
                hideMoneyLayout();
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Rendering stops 800 ms after the pause, and only if onResume has not set resumed back to
        // true in the meantime.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!resumed) {
                    // 停止渲染视频壁纸
                    if (wallView != null) {
                        wallView.setRenderActive(false);
                    }
                }
            }
        }, 800);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // 恢复渲染视频壁纸
        if (wallView != null) {
            // Rendering restarts at once on resume, which also cancels the effect of any pending
            // stop from onPause.
            wallView.setRenderActive(true);
        }
    }
}
