/*
 * Shows one image passed in the launching Intent in a zoomable PhotoView, and lets a logged-in
 * user download it, apply it as a live-wallpaper theme background, or pay a reward for it.
 * onCreate reads the model and initViews binds the views and listeners, then starts loading the
 * image URL; a short delay later the server is asked whether downloading is already permitted.
 * Every download or theme action ends in deductFireflyForDownload, which asks the server to charge
 * firefly coins and returns a file URL. A coin-cost confirmation comes first unless
 * freeDownloadAllowed is set or RewardMoney is zero. Payments run the Alipay PayTask on a worker
 * thread and report back through messageHandler, which records successful orders with
 * submitGivenOrder.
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
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.model.DownloadVideoModel;
import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.model.ThemePayStatusModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.DownloadCallback;
import com.zenvavex.coffeelife.util.FeeTypeEnum;
import com.zenvavex.coffeelife.util.FileDownloader;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ImageLoadTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.WallThemeManager;
import com.zenvavex.coffeelife.util.WallpaperUtil;
import com.zenvavex.coffeelife.views.ProgressBar.CircleProgress;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class BeautyPreviewActivity extends BaseActivity {
    /**
     * Set from the "BeautyModel" extra in onCreate; later methods read it without null checks
     * because onCreate finishes the activity when it is missing.
     */
    ImageBeautyModel imageBeauty = null;
    PhotoView photoView = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    CircleProgress progressCircle = null;
    LinearLayout processLayout = null;
    TextView titleText = null;
    ShimmerTextView downloadTimeText = null;
    Shimmer downloadShimmer = null;
    View downloadVideoButton = null;
    View givenButton = null;
    View applyThemeButton = null;
    View applyMoreThemeButton = null;
    View appointmentView = null;
    TextView authorText = null;
    TextView fireflyMoneyText = null;
    View backButton = null;
    /**
     * Id returned by DownloadManager.enqueue for a plain image download; stays -1 until one is
     * queued.
     */
    long downloadId = -1;
    /**
     * Preset reward amounts of 1, 5, 10 and 50; checkBoxClickListener keeps at most one of them
     * checked.
     */
    CheckBox moneyCheck1, moneyCheck5, moneyCheck10, moneyCheck50;
    EditText customMoneyInput;
    private LinearLayout moneyLayout, givenLayout;
    ShimmerTextView moneyWordsText;
    Shimmer moneyWordsShimmer;
    private View payButton = null;
    /**
     * Makes the four preset boxes behave like a radio group by clearing all of them and
     * re-checking the tapped one. It then greys out the custom amount so it reads as inactive.
     * payButton takes the first checked box in the order 1, 5, 10, 50, so two checked boxes would
     * silently pick the smaller amount.
     */
    CheckBox.OnClickListener checkBoxClickListener = new CheckBox.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof CheckBox)) {
                return;
            }

            CheckBox box = (CheckBox) v;
            moneyCheck1.setChecked(false);
            moneyCheck5.setChecked(false);
            moneyCheck10.setChecked(false);
            moneyCheck50.setChecked(false);
            box.setChecked(true);

            customMoneyInput.clearFocus();
            customMoneyInput.setTextColor(Color.GRAY);
        }
    };
    /**
     * Rewards use the pay type "唯美图", which startAlipay maps to the reward wording and to message
     * code 1.
     */
    private void startReward(float money) {
        startAlipay(money, "唯美图", imageBeauty.Name);
    }
    /**
     * Builds an order from a fresh trade number, a parameter map and its query string, then signs
     * it and joins the signature on with "&". The blocking payV2 call runs on a new thread, and
     * its result goes back to messageHandler. The trade number, fee and object name are added to
     * the result map so the handler can record the order without any other shared state.
     */
    private void startAlipay(float money, String payType, String payName) {
        // Used both inside the order parameters and in the failure toasts, so a theme payment
        // reads "付费" and a reward reads "打赏".
        String actionTypeWord = "打赏";
        if (!payType.equals("唯美图")) {
            actionTypeWord = "付费";
        }

        // Both flags come from AppUtils.statusText. An empty statusText makes userTicket empty and
        // prepareResult 0, which ends in a failure toast before any signing happens.
        int prepareResult = 1;
        boolean hasUserTicket = true;

        if (AppUtils.statusText.length() <= 0)
            hasUserTicket = false;

        // Kept in a final copy so the worker thread can attach it to the payment result for
        // recording later.
        String order = PayOrderBuilder.generateOutTradeNo();
        Map<String, String> orderParam = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey, actionTypeWord, hasUserTicket, money, order);
        String mainRequest = PayOrderBuilder.buildOrderString(orderParam);

        String userTicket = hasUserTicket ? AppUtils.statusText : "";
        if (userTicket.length() == 0)
            prepareResult = 0;
        if (prepareResult == 0) {
            AppUtils.showToast(actionTypeWord + "失败!");
            return;
        }

        try {
            // Signing can throw; the catch below shows the same failure toast, and in that case no
            // thread is started.
            String requestBase = PayOrderBuilder.signOrder(orderParam, userTicket, hasUserTicket);
            String fullRequest = mainRequest + "&" + requestBase;
            final String info = fullRequest;
            final String finalOrder = order;
            final float finalMoney = money;
            final String finalName = payName;
            final String finalTypeName = payType;
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(BeautyPreviewActivity.this);
                    // Blocks until the user finishes or leaves the payment screen, which is why
                    // this runs off the main thread.
                    Map<String, String> result = alipay.payV2(info, true);

                    // These extra keys are read back by messageHandler and passed to submitReward
                    // or submitGivenOrder.
                    result.put("out_trade_no", finalOrder);
                    result.put("total_fee", "" + finalMoney);
                    result.put("pay_object_name", finalName);
                    Message msg = new Message();
                    // Theme payments post code 12 and everything else posts 1. These values must
                    // match alipayMessageWhat and rewardMessageWhat, or the handler's switch drops
                    // the result.
                    msg.what = finalTypeName.equals("支付萤火虫主题") ? 12 : 1;
                    msg.obj = result;
                    // Hands the result to the main thread, where the handler can show dialogs.
                    messageHandler.sendMessage(msg);
                }
            };

            Thread alipayThread = new Thread(payRunnable);
            alipayThread.start();
        } catch (Exception ex) {
            AppUtils.showToast(actionTypeWord + "失败!");
        }
    }
    /**
     * Negative-button helper that only dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * The dialog arguments are ignored; confirming simply starts the coin deduction and theme
     * download.
     */
    private void confirmApplyFree(WallThemeItemModel model, DialogInterface dialog, int which) {
        deductFireflyForDownload(model);
    }
    /**
     * Offers a fixed list of theme names and looks up the chosen one by name; an unknown name does
     * nothing. A paid theme with no available year card goes to checkThemePayStatus. Any other
     * theme gets the coin-cost confirmation, or goes straight to download when no confirmation is
     * needed.
     */
    private void showThemeMenu(View view) {
        (new XPopup.Builder(this))
                .asCenterList("请选择要应用的主题",
                        new String[] { "雨滴主题", "水波主题", "笑脸主题", "倒影主题", "下雪主题", "美好时光主题", "雨主题", "光照主题", "赞美主题" },
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int pos, String text) {
                                final WallThemeItemModel model = WallThemeManager.findThemeByName(text);
                                if (model == null)
                                    return;

                                // A non-zero Fee marks a paid theme; an available year card skips
                                // the per-theme payment check.
                                if (model.Fee != 0) {
                                    if (!YearCardModel.getInstance().available) {
                                        checkThemePayStatus(model);
                                        return;
                                    }
                                    else {
                                        if (!freeDownloadAllowed && imageBeauty.RewardMoney != 0) {
                                            // The cost shown is twice RewardMoney: RewardMoney 3
                                            // reads "下载将扣除6个萤火币". fireflyMoneyText in initViews
                                            // uses the same doubling.
                                            AppUtils.showTwoButtonDialog(BeautyPreviewActivity.this, "下载提示", "下载将扣除" + (imageBeauty.RewardMoney * 2) + "个萤火币，确定下载吗？",
                                                    "确定", (dialog, which) -> confirmApplyFree(model, dialog, which), "取消",
                                                    (dialog, which) -> cancelPurchase(dialog, which));
                                        } else {
                                            deductFireflyForDownload(model);
                                        }
                                    }
                                }
                                else {
                                    if (!freeDownloadAllowed && imageBeauty.RewardMoney != 0) {
                                        AppUtils.showTwoButtonDialog(BeautyPreviewActivity.this, "下载提示", "下载将扣除" + (imageBeauty.RewardMoney * 2) + "个萤火币，确定下载吗？",
                                                "确定", (dialog, which) -> confirmApplyTheme(model, dialog, which), "取消",
                                                (dialog, which) -> cancelDialog(dialog, which));
                                    } else {
                                        deductFireflyForDownload(model);
                                    }
                                }
                            }

                            // Local to the list listener; it ignores the dialog and starts the
                            // deduction for the selected theme.
                            private void confirmApplyTheme(WallThemeItemModel model, DialogInterface dialog, int which) {
                                deductFireflyForDownload(model);
                            }

                            // Dismisses the confirmation without charging.
                            private void cancelPurchase(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .show();
    }
    /**
     * Asks the server whether the user has paid for the theme. A null response opens a purchase
     * dialog built from the theme's FeeType; a non-null response continues into the same
     * confirmation-then-download path as a free theme.
     */
    private void checkThemePayStatus(WallThemeItemModel model) {
        if (model == null)
            return;

        HashMap<String, Object> params = new HashMap<>();
        // The fee, user id, theme name and fee type are sent as the request's query string.
        String paramsQuery = "fee=" + model.Fee
                + "&user_guid=" + AppUtils.getUserId()
                + "&theme_name=" + model.Name
                + "&FeeType=" + model.FeeType;

        JsonRequestTask<ThemePayStatusModel> request = new JsonRequestTask<ThemePayStatusModel>(MainActivity.getInstance(), "http://www.app-server.example/walltheme/get_theme_pay_status/", paramsQuery,
                params, AppUtils.cacheText, new ThemePayStatusModel());
        // Shows loadingLayout while the request runs.
        request.setLoadingListener(loadingVisibilityListener);
        request.setCallback(new ValueCallback<ThemePayStatusModel>() {
            @Override
            public void update(ThemePayStatusModel data) {
                onPayStatusReceived(data);
            }

            private void onPayStatusReceived(ThemePayStatusModel data) {
                // A null result is taken to mean not paid, so the purchase options are offered.
                if (data == null) {
                    // Monthly themes offer three buttons: a plain confirm that does nothing, a
                    // monthly price and a yearly price.
                    if (model.FeeType == FeeTypeEnum.TimePerMonth) {
                        final float MonthFee = model.Fee;
                        // The yearly price is ten times the monthly one. Fee 2 gives buttons
                        // "月2.0元" and "年20.0元", because float concatenation prints the ".0".
                        final float YearFee = MonthFee * 10;
                        AppUtils.showThreeButtonDialog(BeautyPreviewActivity.this, "付费提示", model.Name + "为付费主题，敬请理解！（请点击下方的年月或永久付费，而不是去打赏哦！）", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, "月" + MonthFee + "元", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Payment requires a logged-in user. Otherwise a login
                                        // hint is shown and startAlipay is not called.
                                        if (!AppUtils.isLoggedIn()) {
                                            AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "登录提示", "请先登录再支付主题哦！");
                                            return;
                                        }

                                        startAlipay(MonthFee, "支付萤火虫主题", model.Name);
                                    }
                                }, "年" + YearFee + "元",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!AppUtils.isLoggedIn()) {
                                            AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "登录提示", "请先登录再支付主题哦！");
                                            return;
                                        }

                                        startAlipay(YearFee, "支付萤火虫主题", model.Name);
                                    }
                                });
                    } else if (model.FeeType == FeeTypeEnum.Once) {
                        AppUtils.showTwoButtonDialog(BeautyPreviewActivity.this, "付费提示", model.Name + "为付费主题，敬请理解！（请点击下方的年月或永久付费，而不是去打赏哦！）", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, "永久" + model.Fee + "元",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!AppUtils.isLoggedIn()) {
                                            AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "登录提示", "请先登录再支付主题哦！");
                                            return;
                                        }

                                        startAlipay(model.Fee, "支付萤火虫主题", model.Name);
                                    }
                                });
                    }
                } else {
                    // The theme is treated as paid, so only the coin confirmation stands between
                    // the user and the download.
                    if (!freeDownloadAllowed && imageBeauty.RewardMoney != 0) {
                        AppUtils.showTwoButtonDialog(BeautyPreviewActivity.this, "下载提示", "下载将扣除" + (imageBeauty.RewardMoney * 2) + "个萤火币，确定下载吗？",
                                "确定", (dialog, which) -> confirmApplyTheme(model, dialog, which), "取消",
                                (dialog, which) -> cancelDialog(dialog, which));
                    } else {
                        deductFireflyForDownload(model);
                    }
                }
            }

            // Local helper for the confirm button; it ignores the dialog and downloads with the
            // theme model.
            private void confirmApplyTheme(WallThemeItemModel model, DialogInterface dialog, int which) {
                deductFireflyForDownload(model);
            }

        });
        request.start();
    }
    /**
     * Fetches the image URL for a guid, adding a random verifysource value. A non-null URL is
     * handed to ImageLoadTask, which fills photoView; a null result leaves the preview blank.
     */
    private void requestBeautyUrl(String guid) {
        HashMap<String, Object> params = new HashMap<>();
        String paramsQuery = "verifysource=" + AppUtils.generateRandomCode() +
                "&guid=" + guid;
        JsonRequestTask<String> request = new JsonRequestTask<String>(MainActivity.getInstance(), "http://multinetwork.app-server.example/imagebeauty/get_beauty_url_by_guid", paramsQuery, params,
                AppUtils.cacheText, "");
        request.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String data) {
                onBeautyUrlLoaded(data);
            }

            // The task shares loadingVisibilityListener, so the loading overlay covers the image
            // while it loads.
            private void openDownloadTask(String url) {
                ImageLoadTask task = new ImageLoadTask(photoView);
                task.setLoadingCallback(loadingVisibilityListener);
                task.execute(url);
            }

            private void onBeautyUrlLoaded(String url) {
                if (url == null)
                    return;

                // The task is created and started on the UI thread because it touches photoView
                // and the loading overlay.
                runOnUiThread(() -> openDownloadTask(url));
            }
        });
        request.start();
    }

    /**
     * Message codes for messageHandler; they must match the values chosen in startAlipay.
     */
    final int rewardMessageWhat = 1;
    final int alipayMessageWhat = 12;
    /**
     * Created during field initialisation on the main thread, so messages and the delayed tip
     * posted from initViews are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The case labels work because both fields are final ints initialised with constants,
            // which makes them compile-time constants.
            switch (msg.what) {
                case rewardMessageWhat: {
                    // Carries the map built in startAlipay's worker thread, including the extra
                    // order keys.
                    Map<String, String> info = (Map<String, String>) msg.obj;
                    PayResult result = new PayResult(info);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    // Only status "9000" counts as success and is recorded on the server; any
                    // other status only shows a failure toast.
                    if (resultStatus.equals("9000")) {
                        try {
                            String out_trade_no = info.get("out_trade_no");
                            // total_fee was stored as the string form of a float, so it parses
                            // back to the same value. If parsing or submitting fails, the trace is
                            // printed and the thank-you dialog still appears.
                            float total_fee = Float.parseFloat(info.get("total_fee"));
                            submitReward(out_trade_no, total_fee);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        new AlertDialog.Builder(BeautyPreviewActivity.this).setTitle("打赏").setMessage("感谢您的打赏，打赏成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                    else {
                        AppUtils.showToast("打赏失败");
                    }
                } break;
                case alipayMessageWhat: {
                    Map<String, String> info = (Map<String, String>) msg.obj;
                    PayResult result = new PayResult(info);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    // Same success check as the reward branch, but the order is recorded under the
                    // theme type with the theme name as its title.
                    if (resultStatus.equals("9000")) {
                        try {
                            String out_trade_no = info.get("out_trade_no");
                            float total_fee = Float.parseFloat(info.get("total_fee"));
                            // Filled with the theme name that startAlipay received as payName.
                            String pay_object_name = info.get("pay_object_name");
                            submitGivenOrder(out_trade_no, total_fee, "支付萤火虫主题", pay_object_name);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        new AlertDialog.Builder(BeautyPreviewActivity.this).setTitle("支付").setMessage("感谢您的支付，支付成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                    else {
                        AppUtils.showToast("支付失败");
                    }
                } break;
            }
        }
    };
    /**
     * Recycled in onDestroy when it is non-null.
     */
    Bitmap cachedBitmap = null;

    /**
     * Shared by every request and by ImageLoadTask to show or hide loadingLayout while work is in
     * progress.
     */
    BooleanCallback loadingVisibilityListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    /**
     * Records a reward order under type "唯美图", titled with the image name.
     */
    private void submitReward(String orderId, float totalFee) {
        submitGivenOrder(orderId, totalFee, "唯美图", imageBeauty.Name);
    }

    /**
     * Reports a completed payment to the server with its trade number, fee, user id, title and
     * type. The response is ignored apart from the loading overlay.
     */
    final void submitGivenOrder(String orderId, float totalFee, String givenType, String objectCode) {
        HashMap<String, Object> params = new HashMap<>();
        String paramsQuery = "out_trade_no=" + orderId +
                "&total_fee=" + totalFee +
                "&user_guid=" + AppUtils.getUserId() +
                "&given_title=" + objectCode +
                "&given_type=" + givenType;
        JsonRequestTask<String> request = new JsonRequestTask<String>(this, "http://www.app-server.example/given_complete/", paramsQuery, params,
                AppUtils.cacheText, "");
        request.setLoadingListener(loadingVisibilityListener);

        request.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String data) {
                onGivenComplete(data);
            }

            public void onGivenComplete(String data) {

            }
        });
        request.start();
    }

    /**
     * Null check keeps progress updates harmless if they arrive before initViews has bound the
     * view.
     */
    private void updateProgress(int prog) {
        if (progressCircle == null)
            return;

        progressCircle.setProgress(prog);
    }

    /**
     * When true, every download and theme action skips the coin confirmation. This class only ever
     * sets it to true, either from requestDownloadPermission or after a successful deduction.
     */
    boolean freeDownloadAllowed = false;
    /**
     * Asks the server to deduct coins for this image and return its file URL. With a null model,
     * the image is queued in the system DownloadManager. With a theme model, it is fetched by
     * FileDownloader with a progress circle and then applied as that theme's wallpaper.
     */
    private void deductFireflyForDownload(WallThemeItemModel model) {
        HashMap<String, Object> params = new HashMap<>();
        String paramsQuery = "ticket=" + AppUtils.getUserId() +
                "&videoGuid=" + imageBeauty.Guid;
        JsonRequestTask<DownloadVideoModel> request = new JsonRequestTask<DownloadVideoModel>(this, "http://www.app-server.example/imagebeauty/deduct_fireflymoney_for_download_beauty/", paramsQuery,
                params, AppUtils.cacheText,
                new DownloadVideoModel());
        request.setLoadingListener(loadingVisibilityListener);

        request.setCallback(new ValueCallback<DownloadVideoModel>() {
            @Override
            public void update(DownloadVideoModel data) {
                onDownloadVideoResult(data);
            }

            public void onDownloadVideoResult(DownloadVideoModel data) {
                if (data == null)
                    return;

                // The status strings decide the outcome. "allowed" downloads the file, "denied"
                // means too few coins, "no_url" means there is no file, and anything else is a
                // general failure.
                if (data.status.equals("allowed")) {
                    // Set here so a later download of the same image skips the coin confirmation.
                    freeDownloadAllowed = true;

                    // Takes everything from the last dot, so "img/pic.jpg" gives ".jpg" and the
                    // file is saved as Name + ".jpg". The URL must contain a dot; otherwise
                    // lastIndexOf returns -1 and substring throws.
                    String fileSuffix = data.downloadUrl.substring(data.downloadUrl.lastIndexOf("."));
                    // Null comes from downloadTheme and means a plain save with no theme to apply.
                    if (model == null) {
                        // The server returns a relative path that is joined onto the file host.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://video.app-server.example/" + data.downloadUrl));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        request.setTitle("下载唯美图");
                        request.setDescription(imageBeauty.Label + "-" + imageBeauty.Name + " 正在下载");

                        // The system download will not run while roaming.
                        request.setAllowedOverRoaming(false);

                        // Saved in the public Pictures folder under the image name plus suffix.
                        // This is the same location the theme branch writes to.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, imageBeauty.Name + fileSuffix);

                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // The download continues in the system service after this activity closes;
                        // only its id is kept.
                        downloadId = dm.enqueue(request);

                        AppUtils.showToast(imageBeauty.Label + "-" + imageBeauty.Name + " 正在下载...");
                    }
                    else {
                        // Shows the circular progress overlay, which onComplete and onError hide
                        // again.
                        if (processLayout != null)
                            processLayout.setVisibility(View.VISIBLE);

                        // The folder and file name here must match the path stored under
                        // ImageBackgroundKey in onComplete, or the theme would point to a missing
                        // file.
                        FileDownloader.getInstance().download("http://video.app-server.example/" + data.downloadUrl, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                                imageBeauty.Name + fileSuffix, new DownloadCallback() {
                                    @Override
                                    public void onProgress(int progress) {
                                        // Progress callbacks come from FileDownloader, so view
                                        // updates are posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateProgress(progress);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onComplete(File videoFile) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (processLayout != null)
                                                    processLayout.setVisibility(View.GONE);

                                                if (model != null) {
                                                    AppUtils.showToast("下载完成，应用" + model.Name + "...");
                                                    // Clears the theme's video background key and stores
                                                    // the downloaded image's full path under its image
                                                    // key. WallpaperUtil then sets the theme's wallpaper
                                                    // class.
                                                    AppUtils.putString(model.VideoBackgroundKey, "");
                                                    AppUtils.putString(model.ImageBackgroundKey, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + imageBeauty.Name + fileSuffix);
                                                    WallpaperUtil.setLiveWallpaper(BeautyPreviewActivity.this, BeautyPreviewActivity.this, model.WallPaperClassName, 1);
                                                } else {
                                                    AppUtils.showToast("下载完成，保存路径为" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        // A failed download only hides the progress overlay; no
                                        // message is shown.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (processLayout != null)
                                                    processLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                    }
                }
                else if (data.status.equals("denied")) {
                    AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "下载提示", "您的萤火币不足，无法下载！");
                } else if (data.status.equals("no_url")) {
                    AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "下载提示", "没有获取到下载地址！");
                } else {
                    AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "下载提示", "下载失败！");
                }
            }
        });
        request.start();
    }

    /**
     * Confirm handler for the apply-theme button; it always downloads for the theme named
     * "Kenburns主题".
     */
    private void confirmApplyTheme(DialogInterface dialog, int which) {
        deductFireflyForDownload(WallThemeManager.findThemeByName("Kenburns主题"));
    }

    /**
     * Cancel handler shared by the download and apply-theme confirmations.
     */
    private static void cancelDownloadDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * Requires login, then downloads the image and applies it with the "Kenburns主题" theme, asking
     * for coin confirmation when needed. If the name lookup returns null, deductFireflyForDownload
     * takes its plain-download path instead.
     */
    private void onApplyThemeClick(View view) {
        if (!AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "下载提示", "只有登录用户才能下载唯美图哦！");
            return;
        }

        if (!freeDownloadAllowed && imageBeauty.RewardMoney != 0) {
            AppUtils.showTwoButtonDialog(BeautyPreviewActivity.this, "下载提示", "下载将扣除" + (imageBeauty.RewardMoney * 2) + "个萤火币，确定下载吗？",
                    "确定", (dialog, which) -> confirmApplyTheme(dialog, which), "取消",
                    (dialog, which) -> cancelDownloadDialog(dialog, which));
        }
        else {
            deductFireflyForDownload(WallThemeManager.findThemeByName("Kenburns主题"));
        }
    }

    /**
     * Requires login before the theme list is shown; any payment and coin checks happen inside
     * showThemeMenu.
     */
    private void onApplyMoreThemeClick(View view) {
        if (!AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "下载提示", "只有登录用户才能下载唯美图哦！");
            return;
        }

        showThemeMenu(view);
    }

    /**
     * Passing null selects the DownloadManager branch, so the image is only saved and no theme is
     * applied.
     */
    private void downloadTheme() {
        deductFireflyForDownload((WallThemeItemModel)null);
    }
    /**
     * Requires login, then saves the image, with a coin confirmation unless freeDownloadAllowed is
     * set or RewardMoney is zero.
     */
    private void onDownloadVideoClick(View view) {
        if (!AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "下载提示", "只有登录用户才能下载唯美图哦！");
            return;
        }

        if (!freeDownloadAllowed && imageBeauty.RewardMoney != 0) {
            AppUtils.showTwoButtonDialog(BeautyPreviewActivity.this, "下载提示", "下载将扣除" + (imageBeauty.RewardMoney * 2) + "个萤火币，确定下载吗？",
                    "确定", (dialog, which) -> confirmDownloadClick(dialog, which), "取消",
                    (dialog, which) -> cancelDownloadDialog(dialog, which));
        }
        else {
            downloadTheme();
        }
    }

    /**
     * Confirm handler that performs the plain save.
     */
    private void confirmDownloadClick(DialogInterface dialog, int which) {
        downloadTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity cannot work without this model; when it is absent, the activity closes
        // before any layout or view is touched.
        imageBeauty = (ImageBeautyModel) getIntent().getExtras().getSerializable("BeautyModel");
        if (imageBeauty == null) {
            finish();
            // Uses the same slide animation as the back button so every way out looks the same.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        setContentView(R.layout.activity_image_beauty_preview);
        statusBarOverlay = true;

        initViews();
    }

    private void onMoneyLayoutClick(View v) {
        hideMoneyLayout();
    }

    private void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void toggleMoneyShimmer() {
        if (moneyWordsText == null)
            return;

        if (moneyWordsShimmer != null && moneyWordsShimmer.isAnimating())
            moneyWordsShimmer.cancel();
        else {
            moneyWordsShimmer = new Shimmer();
            moneyWordsShimmer.start(moneyWordsText);
        }
    }

    /**
     * Binds the views and fills them from imageBeauty, then wires up the listeners. It schedules
     * the tip and the permission check, and starts the image URL request last, once loadingLayout
     * and photoView exist for its callbacks.
     */
    private void initViews() {
        backButton = (View) findView(R.id.activity_image_beauty_preview_back);
        photoView = (PhotoView) findView(R.id.activity_image_beauty_preview);
        loadingImage = (ImageView) findView(R.id.activity_image_beauty_preview_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_image_beauty_preview_loadingLayout);
        processLayout = (LinearLayout) findView(R.id.activity_image_beauty_preview_processLayout);
        progressCircle = (CircleProgress)findView(R.id.activity_image_beauty_preview_circle_progress);
        titleText = (TextView) findView(R.id.activity_image_beauty_preview_title);
        downloadTimeText = (ShimmerTextView) findView(R.id.activity_image_beauty_preview_download_time);
        authorText = (TextView) findView(R.id.activity_image_beauty_preview_author);
        fireflyMoneyText = (TextView) findView(R.id.activity_image_beauty_preview_firefly_money);

        // The download count and the coin cost come from the model; the cost is twice RewardMoney,
        // as in the confirmation dialogs.
        downloadTimeText.setText("下载量：" + imageBeauty.DownloadTime + "个");
        fireflyMoneyText.setText("下载所需萤火币：" + imageBeauty.RewardMoney * 2);
        if (downloadShimmer == null) {
            downloadShimmer = new Shimmer();
        }

        downloadShimmer.start(downloadTimeText);
        downloadVideoButton = (View) findView(R.id.activity_image_beauty_preview_download_video);
        givenButton = (View) findView(R.id.activity_image_beauty_given_btn);
        applyThemeButton = (View) findView(R.id.activity_image_beauty_preview_apply_theme);
        applyMoreThemeButton = (View) findView(R.id.activity_image_beauty_preview_apply_more_theme);
        moneyLayout = (LinearLayout) findView(R.id.activity_image_beauty_preview_money_layout);
        // The reward panel starts hidden; showMoneyLayout and hideMoneyLayout check this
        // visibility before animating.
        moneyLayout.setVisibility(View.GONE);

        givenLayout = (LinearLayout) findView(R.id.activity_image_beauty_preview_given_layout);
        moneyCheck1 = (CheckBox) findView(R.id.activity_image_beauty_preview_money_1);
        moneyCheck5 = (CheckBox) findView(R.id.activity_image_beauty_preview_money_5);
        moneyCheck10 = (CheckBox) findView(R.id.activity_image_beauty_preview_money_10);
        moneyCheck50 = (CheckBox) findView(R.id.activity_image_beauty_preview_money_50);
        payButton = (View) findView(R.id.activity_image_beauty_preview_money_pay);
        customMoneyInput = (EditText) findView(R.id.activity_image_beauty_preview_define_money);
        // The custom amount starts unfocused and grey, the same look checkBoxClickListener gives
        // it when a preset is chosen.
        customMoneyInput.clearFocus();
        customMoneyInput.setTextColor(Color.GRAY);

        appointmentView = (View)findView(R.id.activity_image_beauty_appointment);
        appointmentView.setVisibility(View.GONE);

        moneyWordsText = (ShimmerTextView)findView(R.id.activity_image_beauty_preview_money_words);
        // Called once here with no running shimmer, so it starts the shimmer on the reward text.
        toggleMoneyShimmer();

        titleText.setText(imageBeauty.Name);
        // Images without a username are credited to a default author name shown in the theme
        // colour.
        if (imageBeauty.username == null) {
            authorText.setTextColor(AppUtils.getColorCompat(R.color.theme_color_day_other));
            authorText.setText("@萤火虫主题");
        } else {
            authorText.setText("@" + imageBeauty.username);
        }

        applyTransparentBar(ThemeManager.getInstance());
        bindListeners();

        // Runs 200 ms later on the main thread. The tip and the permission request start after the
        // screen is laid out.
        messageHandler.postDelayed(() -> showScanTipOnce(), 200);

        requestBeautyUrl(imageBeauty.Guid);
    }

    /**
     * Wires every button. The reward controls, preset boxes and custom input together decide the
     * amount that payButton sends to startReward.
     */
    private void bindListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        moneyLayout.setOnClickListener(view -> onMoneyLayoutClick(view));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked preset wins. With none checked, the custom text must be
                // non-empty, numeric and at least 1: "0.5" is rejected, "abc" fails parsing, and
                // "12.5" pays 12.5.
                float money = 1;
                if (moneyCheck1.isChecked()) {
                    money = 1;
                } else if (moneyCheck5.isChecked()) {
                    money = 5;
                } else if (moneyCheck10.isChecked()) {
                    money = 10;
                } else if (moneyCheck50.isChecked()) {
                    money = 50;
                } else {
                    String moneyWord = customMoneyInput.getText().toString().trim();
                    if (moneyWord.length() == 0) {
                        AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "打赏金额", "打赏金额不能为空！");
                        return;
                    }

                    try {
                        money = Float.parseFloat(moneyWord);
                    } catch (Exception ex) {
                        AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "打赏金额", "输入的不是正确的数字！");
                        return;
                    }

                    // Values below 1 are rejected; exactly 1 passes.
                    if (money < 1) {
                        AppUtils.showSimpleDialog(BeautyPreviewActivity.this, "打赏金额", "打赏金额必须大于1元！");
                        return;
                    }
                }

                startReward(money);
            }
        });
        moneyCheck1.setOnClickListener(checkBoxClickListener);
        moneyCheck5.setOnClickListener(checkBoxClickListener);
        moneyCheck10.setOnClickListener(checkBoxClickListener);
        moneyCheck50.setOnClickListener(checkBoxClickListener);
        // Tapping the custom amount clears every preset so payButton falls through to the typed
        // value, and turns the text black to show it is active.
        customMoneyInput.setOnClickListener(new EditText.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneyCheck1.setChecked(false);
                moneyCheck5.setChecked(false);
                moneyCheck10.setChecked(false);
                moneyCheck50.setChecked(false);
                customMoneyInput.setTextColor(Color.BLACK);
            }
        });
        // Does the same when focus reaches the input without a tap, so a preset and a typed amount
        // are never both in effect.
        customMoneyInput.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moneyCheck1.setChecked(false);
                    moneyCheck5.setChecked(false);
                    moneyCheck10.setChecked(false);
                    moneyCheck50.setChecked(false);
                    customMoneyInput.setTextColor(Color.BLACK);
                }
            }
        });
        givenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoneyLayout();
            }
        });
        downloadVideoButton.setOnClickListener(view -> onDownloadVideoClick(view));
        applyThemeButton.setOnClickListener(view -> onApplyThemeClick(view));
        applyMoreThemeButton.setOnClickListener(view -> onApplyMoreThemeClick(view));
    }

    /**
     * Plays the hide animations on the panel and its content, then sets the panel to GONE; it
     * returns early when the panel is already hidden.
     */
    private void hideMoneyLayout() {
        if (moneyLayout.getVisibility() == View.GONE)
            return;

        Animation layoutAnimation = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
        moneyLayout.startAnimation(layoutAnimation);

        Animation weatherAnimation = AnimationUtils.loadAnimation(this, R.animator.weather_hide_animation);
        givenLayout.startAnimation(weatherAnimation);

        moneyLayout.setVisibility(View.GONE);
    }

    /**
     * Stops both shimmers, recycles the cached bitmap, releases the PhotoView image and asks for a
     * garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloadShimmer != null && downloadShimmer.isAnimating())
            downloadShimmer.cancel();
        if (moneyWordsShimmer != null && moneyWordsShimmer.isAnimating())
            moneyWordsShimmer.cancel();

        if (cachedBitmap != null)
            AppUtils.recycleBitmap(cachedBitmap);

        AppUtils.releaseImageView(photoView);
        System.gc();
        System.runFinalization();
    }

    /**
     * Back closes an open reward panel first. Otherwise it finishes with the slide animation and
     * consumes the key either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moneyLayout != null && moneyLayout.getVisibility() == View.VISIBLE) {
                hideMoneyLayout();
                return true;
            }

            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the server whether this user may already download the image. Only the exact response
     * "allowed" sets freeDownloadAllowed; any other response, including null, leaves it unchanged.
     */
    private void requestDownloadPermission() {
        HashMap<String, Object> params = new HashMap<>();
        String paramsQuery = "ticket=" + AppUtils.getUserId() +
                "&videoGuid=" + imageBeauty.Guid;
        JsonRequestTask<String> request = new JsonRequestTask<String>(MainActivity.getInstance(), "http://www.app-server.example/imagebeauty/get_permission_for_download_beauty/", paramsQuery,
                params, AppUtils.cacheText, "");
        request.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String data) {
                onPermissionResult(data);
            }

            public void onPermissionResult(String data) {
                if (data == null)
                    return;

                if (data.equals("allowed"))
                    freeDownloadAllowed = true;
            }
        });
        request.start();
    }

    /**
     * Runs the permission check every time, but shows the zoom tip only until the user taps its
     * button, which stores the preference flag.
     */
    private void showScanTipOnce() {
        requestDownloadPermission();

        if (!AppUtils.getPrefBoolean("IsScanImageBeautyTip")) {
            AppUtils.showAlertDialog(this, "唯美图提示", "在唯美图上多指放大或缩小，移动可以浏览整个唯美图哦", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.putBoolean("IsScanImageBeautyTip", true);
                }
            });
        }
    }

    /**
     * Hides the overlay with GONE rather than INVISIBLE so it takes no space, and ignores calls
     * made before the layout is bound.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingLayout == null)
            return;

        int vis = visible ? View.VISIBLE : View.GONE;
        loadingLayout.setVisibility(vis);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Makes the panel visible before starting the show animations so they can play; it returns
     * early when the panel is already visible.
     */
    public void showMoneyLayout() {
        if (moneyLayout.getVisibility() == View.VISIBLE)
            return;

        moneyLayout.setVisibility(View.VISIBLE);

        Animation layoutAnimation = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
        moneyLayout.startAnimation(layoutAnimation);

        Animation weatherAnimation = AnimationUtils.loadAnimation(this, R.animator.weather_show_animation);
        givenLayout.startAnimation(weatherAnimation);
    }
}
