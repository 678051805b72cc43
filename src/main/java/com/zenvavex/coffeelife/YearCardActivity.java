/*
 * Screen for buying or renewing a yearly VIP card. onCreate inflates the layout and binds views,
 * shows the card state cached in the YearCardModel singleton, then asks the server for fresh
 * status. A purchase button picks a price and calls pay, which signs an order and runs PayTask on
 * a worker thread; the outcome returns as message 1 to resultHandler on the main thread. On
 * success submitOrder reports the order, and its reply triggers fetchCardStatus, whose result
 * returns as message 0 and redraws the card layouts.
 */
package com.zenvavex.coffeelife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.github.zackratos.ultimatebar.UltimateBar;

import java.util.HashMap;
import java.util.Map;

public class YearCardActivity extends BaseActivity {
    /**
     * Sent by submitOrder as both given_title and given_type; pay builds its order from a local
     * string with the same text.
     */
    final String title = "购买/续费VIP年卡";

    private ImageView backButton = null;
    private ImageView headImage = null;
    private ShimmerTextView discountTip = null;
    Shimmer shimmer;
    Animation loadingAnimation = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    private View noneCardLayout;
    private View vipCardLayout;

    private View purchaseButton;
    private View addYearButton;

    private TextView nicknameView;
    private TextView telephoneView;
    private TextView timeView;

    /**
     * Passed to the status request so the loading overlay shows while the request runs and hides
     * when it ends.
     */
    BooleanCallback loadListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean state) {
            setLoadingVisible(state);
        }
    };

    /**
     * Created during construction on the main thread, so handleMessage runs there; the payment
     * thread and the request callback both post here so that views are only touched on the UI
     * thread. Code 0 carries a YearCardModel, code 1 the payment result map.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    YearCardModel yearCardModel = (YearCardModel) msg.obj;
                    showCardState(yearCardModel);
                    break;
                }
                case 1: {
                    // Map from payV2, with out_trade_no and total_fee added by pay's worker
                    // thread.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Only status "9000" counts as success; any other status shows the failure
                    // toast and reports nothing.
                    if (resultStatus.equals("9000")) {
                        // total_fee was written as the float's string form, e.g. 20 becomes
                        // "20.0", and parses back here. If parsing or submitting throws, the trace
                        // is printed and the success dialog still shows.
                        try {
                            String out_trade_no = result.get("out_trade_no");
                            float total_fee = Float.parseFloat(result.get("total_fee"));
                            submitOrder(out_trade_no, total_fee);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new AlertDialog.Builder(YearCardActivity.this)// 还在Activity里面所以加this
                                .setTitle("VIP年卡")//标题
                                .setMessage("购买成功，感谢您的支持！")//内容
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//积极的选择
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();//显示
                    } else {
                        AppUtils.showToast("购买/续费VIP年卡失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Builds the order parameters, serialises them, then appends "&" and the signature from
     * signOrder. With an empty AppUtils.statusText it shows the failure toast and returns before
     * any payment starts; an exception while signing does the same.
     */
    private void pay(final float fee) {
        boolean hasText = AppUtils.statusText.length() > 0;
        String orderId = PayOrderBuilder.generateOutTradeNo();
        final String title = "购买/续费VIP年卡";
        Map<String, String> map = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey,
                title, hasText, fee, orderId);
        String originalOrder = PayOrderBuilder.buildOrderString(map);
        String urlExtra = hasText ? AppUtils.statusText : "";
        if (urlExtra.length() == 0) {
            AppUtils.showToast(title + "失败!");
            return;
        }
        try {
            String payInfo = originalOrder + "&" + PayOrderBuilder.signOrder(map, urlExtra, hasText);

            final String ORDER_INFO = payInfo;

            // payV2 blocks until the payment flow finishes, so it runs on a new thread and hands
            // its result back through resultHandler instead of touching views.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(YearCardActivity.this);
                    Map<String, String> result = alipay.payV2(ORDER_INFO, true);
                    // Attaches the order id and fee so the main-thread handler can report the
                    // order to the server after a successful payment.
                    result.put("out_trade_no", orderId);
                    result.put("total_fee", "" + fee);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;

                    resultHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
        catch(Exception e) {
            AppUtils.showToast(title + "失败!");
        }
    }

    /**
     * Shows the VIP layout when the card is available, otherwise the purchase layout, and picks
     * the matching head image. User details are filled only for a logged-in user.
     */
    private void showCardState(YearCardModel card) {
        if (card.available) {
            noneCardLayout.setVisibility(View.GONE);
            vipCardLayout.setVisibility(View.VISIBLE);
            if (UserInfoModel.getInstance().IsLogined) {
                String maskedTelephone = "";
                // Numbers longer than 7 characters keep the first 3 and everything from index 7,
                // e.g. "12345678901" becomes "123****8901"; shorter numbers show as empty.
                if (UserInfoModel.getInstance().Telephone.length() > 7) {
                    maskedTelephone = UserInfoModel.getInstance().Telephone.substring(0, 3) + "****" + UserInfoModel.getInstance().Telephone.substring(7, UserInfoModel.getInstance().Telephone.length());
                }
                nicknameView.setText("昵称：" + UserInfoModel.getInstance().NickName);
                telephoneView.setText("手机：" + maskedTelephone);
                timeView.setText("年卡到期日期：" + card.yearcardtime);
            }
        }
        else {
            noneCardLayout.setVisibility(View.VISIBLE);
            vipCardLayout.setVisibility(View.GONE);
        }
        headImage.setImageResource(card.available ? R.drawable.firebug_head_image_yearcard : R.drawable.firebug_head_image);
    }

    final int defaultState = 1;

    final void submitOrder(String orderId, float price) {
        String givenType = title;
        submitGiveOrder(orderId, price, givenType);
    }

    /**
     * The body is form style: out_trade_no, total_fee, user_guid, and the given type under both
     * given_title and given_type. A null reply ends the callback; any other reply refetches the
     * card status so the screen shows the new state.
     */
    private void submitGiveOrder(String orderId, final float price, final String givenType) {
        Map<String, String> headers = new HashMap<>();

        String body = "out_trade_no=" + orderId + "&total_fee=" + price +
                "&user_guid=" + AppUtils.getUserId() +
                "&given_title=" + givenType + "&given_type=" + givenType;

        JsonRequestTask<String> task = new JsonRequestTask<>(this,
                "http://www.service.example/given_complete/",
                body, headers, AppUtils.cacheText, "");
        task.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String result) {
                onOrderDone(result);
            }

            void onOrderDone(String result) {
                if (result == null) return;

                fetchCardStatus();
            }
        });

        task.startDelayed();
    }

    /**
     * Back finishes with the same slide animation as the hardware back key in onKeyDown.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tiers by half_money_record, first match from the top: 70 and above pays 20, 60
                // pays 30, 50 pays 40, 40 pays 45, 30 pays 50, 20 pays 55, 10 pays 60, below 10
                // pays 66. Example: a record of 65 pays 30. The initial 40 is always overwritten.
                float price = 40;
                if (YearCardModel.getInstance().half_money_record >= 70) {
                    price = 20;
                } else if (YearCardModel.getInstance().half_money_record >= 60) {
                    price = 30;
                } else if (YearCardModel.getInstance().half_money_record >= 50) {
                    price = 40;
                } else if (YearCardModel.getInstance().half_money_record >= 40) {
                    price = 45;
                } else if (YearCardModel.getInstance().half_money_record >= 30) {
                    price = 50;
                } else if (YearCardModel.getInstance().half_money_record >= 20) {
                    price = 55;
                } else if (YearCardModel.getInstance().half_money_record >= 10) {
                    price = 60;
                } else {
                    price = 66;
                }

                pay(price);
            }
        });

        addYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a year always uses the full price of 66, whatever the record.
                pay(66);
            }
        });

    }

    /**
     * Posts user_guid and, on a non-null result, copies it into the singleton through
     * updateInstance before sending it as message 0, so later reads of
     * YearCardModel.getInstance(), such as the price tiers, see the fresh values.
     */
    final void fetchCardStatus() {
        Map<String, String> headers = new HashMap<>();

        String body = "user_guid=" + AppUtils.getUserId();

        JsonRequestTask<YearCardModel> task = new JsonRequestTask<>(this,
                "http://www.service.example/walltheme/get_available_of_yearcard",
                body, headers, AppUtils.cacheText, YearCardModel.getInstance());
        task.setLoadingListener(loadListener);
        task.setCallback(new ValueCallback<YearCardModel>() {
            @Override
            public void update(YearCardModel result) {
                onCardLoaded(result);
            }

            void onCardLoaded(YearCardModel result) {
                if (result == null) return;

                result.updateInstance();

                YearCardModel model = result;
                Message msg = new Message();
                msg.what = 0;
                msg.obj = model;

                resultHandler.sendMessage(msg);
            }
        });

        task.startDelayed();
    }

    /**
     * Returns early while loadingLayout is still unbound, since the loading listener can call this
     * at any time.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_year_card);
        // Calls this class's own private getContentView, which binds the views; it is separate
        // from BaseActivity's private method of the same name and must run after setContentView.
        getContentView();
    }

    private void getContentView() {
        headImage = findView(R.id.activity_year_card_head_image);
        discountTip = findView(R.id.avtivity_year_card_discount_tip);

        shimmer = new Shimmer();
        // Keeps animating until onDestroy cancels it.
        shimmer.start(discountTip);

        loadingImage = findView(R.id.activity_year_card_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());

        loadingLayout = findView(R.id.activity_year_card_loadingLayout);

        backButton = findView(R.id.activity_year_card_back);

        // Copies the back button's current size into LinearLayout params and sets new margins, a
        // left margin of 6 pixels among them.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(backButton.getLayoutParams());
        param.setMargins(6, AppUtils.themeColor, 0, 0);
        backButton.setLayoutParams(param);

        noneCardLayout = findView(R.id.activity_year_card_none_card_layout);
        vipCardLayout = findView(R.id.activity_year_card_vip_card_layout);

        purchaseButton = findView(R.id.avtivity_year_card_purchase_btn);
        addYearButton = findView(R.id.avtivity_year_card_add_year_btn);

        nicknameView = findView(R.id.activity_year_card_nickname);
        telephoneView = findView(R.id.activity_year_card_telephone);
        timeView = findView(R.id.activity_year_card_time);

        // Applied here once at creation; BaseActivity.onPostResume applies the same transparent
        // bars again on every resume.
        UltimateBar ultimateBar = UltimateBar.newTransparentBuilder()
                .statusColor(Color.TRANSPARENT)
                .statusAlpha(100)
                .applyNav(true)
                .navColor(Color.TRANSPARENT)
                .navAlpha(100)
                .build(this);
        ultimateBar.apply();

        // Listeners are bound before any request starts, so every button works as soon as the
        // screen shows.
        bindListeners();

        // The cached singleton is drawn first so the layouts are not blank while the fetch below
        // runs.
        showCardState(YearCardModel.getInstance());
        fetchCardStatus();

        // The recommendation dialog keeps appearing until the user presses its button, which
        // stores the flag as true.
        boolean isShowOfShowStepNeedTip = AppUtils.getPrefBoolean("IsShowOfPurchaseYearCardTip");
        if (!isShowOfShowStepNeedTip) {
            AppUtils.showAlertDialog(YearCardActivity.this, "年卡提示",
                    "推荐您购买年卡哦，购买了年卡之后，所有的主题功能基本上都可以使用了，真的很划算哦！",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.putBoolean("IsShowOfPurchaseYearCardTip", true);
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shimmer started while binding views; the null check covers destruction before
        // that step ran.
        if (shimmer != null)
            shimmer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key finishes with the slide animation instead of the default transition; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
