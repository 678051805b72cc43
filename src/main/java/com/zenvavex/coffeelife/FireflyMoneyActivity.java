/*
 * Shows the user's firefly-money balance and lets them buy more through Alipay. onCreate calls
 * initViews, which binds the views and listeners and then calls loadBalance; the balance request
 * posts its result to balanceHandler, which writes it into valueText. Tapping the recharge view
 * slides in the amount panel, and the pay button calls purchase, which signs an order and runs
 * PayTask on a worker thread. The pay result goes back through paymentHandler, which reports the
 * purchase to the server via completeRecharge and reloads the balance once the user confirms the
 * dialog. Both server requests share balanceListener to show and hide the loading overlay.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.model.FireflyMoneyListModel;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.github.zackratos.ultimatebar.UltimateBar;

import java.util.HashMap;
import java.util.Map;

public class FireflyMoneyActivity extends BaseActivity {
    private ImageView backButton = null;
    TextView valueText = null;
    private View rechargeView = null;
    private View payButton = null;
    private LinearLayout moneyLayout;
    private LinearLayout givenLayout;
    Animation animation = null;
    CheckBox money1Check;
    CheckBox money5Check;
    CheckBox money10Check;
    CheckBox money50Check;

    final int mode = 1;

    @SuppressLint("HandlerLeak")
    Handler paymentHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The map is the one built on the pay thread, which also carries out_trade_no and
                // total_fee so this handler knows which order to report.
                Map<String, String> result = (Map<String, String>) msg.obj;
                PayResult resultStatus = new PayResult(result);
                resultStatus.getResult();
                String resultStatusString = resultStatus.getResultStatus();
                // Only the status string "9000" takes the success path; any other status just
                // shows a failure toast.
                if (resultStatusString.equals("9000")) {
                    try {
                        String outTradeNo = result.get("out_trade_no");
                        float totalFee = Float.parseFloat(result.get("total_fee"));
                        completeRecharge(outTradeNo, totalFee);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    new AlertDialog.Builder(FireflyMoneyActivity.this)
                            .setTitle("购买萤火币")
                            .setMessage("感谢您的支持，购买萤火币成功！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The balance is reloaded only after the user confirms the
                                    // dialog.
                                    loadBalance();
                                }
                            }).show();
                } else {
                    AppUtils.showToast("购买萤火币" + "失败");
                }
            }
        }
    };

    /**
     * Runs on the UI thread; only the payV2 call moves to a new thread, and its result comes back
     * through paymentHandler.
     */
    private void purchase(final float totalFee) {
        boolean isLogin = false;
        if (AppUtils.statusText.length() > 0) {
            isLogin = true;
        }

        // One trade number is created per purchase and used both in the signed order and later in
        // completeRecharge, so both refer to the same order.
        final String outTradeNo = PayOrderBuilder.generateOutTradeNo();
        Map<String, String> params = PayOrderBuilder.buildOrderParamMap(
                AppUtils.appKey,
                "购买萤火币",
                isLogin,
                totalFee,
                outTradeNo);

        String data = PayOrderBuilder.buildOrderString(params);
        // statusText acts as both the login flag and the signing key. When it is empty, rsaKey is
        // empty and the method stops with a toast before anything is signed or sent.
        String rsaKey = isLogin ? AppUtils.statusText : "";
        if (rsaKey.length() == 0) {
            AppUtils.showToast("购买萤火币" + "失败!");
            return;
        }

        try {
            String sign = PayOrderBuilder.signOrder(params, rsaKey, isLogin);
            // The final request string is the unsigned order string and the signature joined by
            // "&".
            final String payUrl = data + "&" + sign;

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(FireflyMoneyActivity.this);
                    // payV2 blocks until the payment flow ends, which is why it runs off the UI
                    // thread.
                    Map<String, String> result = alipay.payV2(payUrl, true);
                    result.put("out_trade_no", outTradeNo);
                    // The fee goes through a string. For example, 20f becomes "20.0", which
                    // paymentHandler parses back into 20.0f.
                    result.put("total_fee", "" + totalFee);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    paymentHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            AppUtils.showToast("购买萤火币" + "失败!");
        }
    }

    private void onRechargeClick(View view) {
        getContentView();
    }

    private static void onResult(String result)
    {

    }

    /**
     * Reports a finished purchase to the server. The float is appended directly, so a fee of 50 is
     * sent as "total_fee=50.0". The reply is passed to onResult, which ignores it.
     */
    final void completeRecharge(String outTradeNo, float totalFee) {
        HashMap<String, String> headers = new HashMap<>();
        String url = "http://www.app-server.example/given_complete/";
        String data = "out_trade_no=" + outTradeNo + "&total_fee=" + totalFee + "&user_guid=" + AppUtils.getUserId() +
                "&given_title=购买萤火币&given_type=购买萤火币";

        JsonRequestTask<String> task = new JsonRequestTask<>(
                FireflyMoneyActivity.this,
                url,
                data,
                headers, AppUtils.cacheText,
                "");
        // Shares the loading overlay listener with loadBalance, so this request also shows the
        // spinner.
        task.setLoadingListener(balanceListener);
        task.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String value) {
                onResult(value);
            }
        });
        task.startDelayed();
    }

    /**
     * The loading views must be bound before loadBalance runs. Until then setLoadingVisible does
     * nothing, because loadingLayout is still null.
     */
    private void initViews() {
        rechargeView = (View)findView(R.id.activity_firefly_money_recharge);
        loadingImage = (ImageView) findView(R.id.activity_firefly_money_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_firefly_money_loadingLayout);
        backButton = (ImageView) findView(R.id.activity_firefly_money_back);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(backButton.getLayoutParams());
        layoutParams.setMargins(6, AppUtils.themeColor, 0, 0);
        backButton.setLayoutParams(layoutParams);

        valueText = (TextView) findView(R.id.activity_firefly_money_value);
        moneyLayout = (LinearLayout) findView(R.id.activity_firefly_money_money_layout);
        // The amount panel starts hidden. getContentView and hideMoneyLayout only act when its
        // visibility differs from the target state.
        moneyLayout.setVisibility(View.GONE);
        givenLayout = (LinearLayout) findView(R.id.activity_firefly_money_given_layout);
        money1Check = (CheckBox) findView(R.id.activity_firefly_money_money_1);
        money5Check = (CheckBox) findView(R.id.activity_firefly_money_money_5);
        money10Check = (CheckBox) findView(R.id.activity_firefly_money_money_10);
        money50Check = (CheckBox) findView(R.id.activity_firefly_money_money_50);
        payButton = (View) findView(R.id.activity_firefly_money_money_pay);

        UltimateBar ultimateBar = UltimateBar.newTransparentBuilder()
                .statusColor(Color.TRANSPARENT)
                .statusAlpha(100)
                .applyNav(true)
                .navColor(Color.TRANSPARENT)
                .navAlpha(100).build(this);
        ultimateBar.apply();
        bindListeners();
        // valueText shows AppUtils.index until balanceHandler replaces it with the loaded balance.
        valueText.setText("" + AppUtils.index);
        loadBalance();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Tapping the recharge view opens the amount panel through getContentView.
        rechargeView.setOnClickListener((view)->onRechargeClick(view));
        // A tap on the panel's own background closes it.
        moneyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideMoneyLayout();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first checked box wins, and 10 is used when none is checked. The boxes map
                // as money1Check to 10, money5Check to 20, money10Check to 50 and money50Check to
                // 100. For example, with only money10Check checked, purchase(50) is called.
                float money = 10;
                if (money1Check.isChecked()) {
                    money = 10;
                } else if (money5Check.isChecked()) {
                    money = 20;
                } else if (money10Check.isChecked()) {
                    money = 50;
                } else if (money50Check.isChecked()) {
                    money = 100;
                }
                purchase(money);
            }
        });

        money1Check.setOnClickListener(checkClickListener);
        money5Check.setOnClickListener(checkClickListener);
        money10Check.setOnClickListener(checkClickListener);
        money50Check.setOnClickListener(checkClickListener);
    }

    /**
     * Makes the four boxes act like radio buttons. Every box is cleared and then the tapped one is
     * checked, so a tap on an already checked box leaves it checked.
     */
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox)view;
                money1Check.setChecked(false);
                money5Check.setChecked(false);
                money10Check.setChecked(false);
                money50Check.setChecked(false);
                checkBox.setChecked(true);
            }
        }
    };

    /**
     * Starts the hide animations on both layouts, then sets the money layout to GONE right away
     * instead of waiting for the animation to finish.
     */
    final void hideMoneyLayout() {
        if (moneyLayout.getVisibility() == View.GONE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
        moneyLayout.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.animator.weather_hide_animation);
        givenLayout.startAnimation(anim);
        moneyLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the balance for the current user id. The result is posted to balanceHandler instead
     * of being written to the view here.
     */
    final void loadBalance() {
        HashMap<String, String> headers = new HashMap<>();
        String data = "user_guid=" + AppUtils.getUserId();
        String api = "http://www.app-server.example/walltheme/get_fireflymoney";
        JsonRequestTask<FireflyMoneyListModel> task = new JsonRequestTask<>(this, api, data,
                headers, AppUtils.cacheText, new FireflyMoneyListModel());
        task.setLoadingListener(balanceListener);
        task.setCallback(new ValueCallback() {
            public void onListLoaded(FireflyMoneyListModel model) {
                if (model == null) {
                    return;
                }

                Message message = new Message();
                message.what = 0;
                // An empty firefly_money list is shown as 0; otherwise the first entry's Balance
                // is used.
                message.obj = model.firefly_money.size() == 0 ? 0 : model.firefly_money.get(0).Balance;
                balanceHandler.sendMessage(message);
            }

            @Override
            public void update(Object model) {
                // The raw ValueCallback hands over an Object, which is cast to the model type
                // passed to the task's constructor.
                onListLoaded((FireflyMoneyListModel)model);
            }
        });
        task.startDelayed();
    }

    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    BooleanCallback balanceListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean isVisible) {
            setLoadingVisible(isVisible);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler balanceHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // msg.obj must be an Integer, the type loadBalance puts there.
                Integer balance = (Integer)msg.obj;
                valueText.setText("" + balance);
            }
        }
    };

    /**
     * The null check allows this to be called before initViews has bound the loading layout.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * Shows the amount panel with slide-in animations on it and on givenLayout. A second call
     * while the panel is visible does nothing, so the animation is not restarted.
     */
    public void getContentView() {
        if (moneyLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        moneyLayout.setVisibility(View.VISIBLE);
        Animation animUp = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
        moneyLayout.startAnimation(animUp);

        Animation animDown = AnimationUtils.loadAnimation(this, R.animator.weather_show_animation);
        givenLayout.startAnimation(animDown);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firefly_money);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen with the same slide transition as the back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
