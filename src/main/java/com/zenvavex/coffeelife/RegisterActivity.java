/*
 * Collects a nickname, phone number and password, checks them on the device, and posts them as a
 * form through a JsonRequestTask, closing the screen when the server answers "1". onCreate
 * inflates the layout, and getContentView then looks up the views, wires the click and touch
 * handlers, and applies the theme. Later theme changes reach applyTransparentBar through a
 * listener registered with the shared ThemeManager. applyTransparentBar colours the status bar
 * directly and passes the ThemeManager through handler, whose message code 1 restyles the loading
 * image, back arrow, input fields and button. The request task reports progress through
 * loadingListener, which shows or hides the loading overlay.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
    TextView protocolLink = null;
    RelativeLayout loadingLayout = null;
    ImageView loadingIcon = null;
    EditText nicknameField = null, telephoneField = null,
            passwordField = null, repasswordField = null;
    TextView registerButton = null;
    ImageView backButton = null;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity. Only
     * messages with what == 1 are handled, and for those msg.obj must be a ThemeManager or the
     * cast throws.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ThemeManager themeManager = (ThemeManager) msg.obj;

                AppUtils.loadAssetImage(RegisterActivity.this,
                        loadingIcon, themeManager.getLoadingImagePath());

                if (themeManager.isDay()) {
                    backButton.setImageResource(R.drawable.back_black_arrow);
                } else {
                    backButton.setImageResource(R.drawable.back_black_arrow);
                }

                AppUtils.tintEditText(nicknameField, themeManager.getThemeColor());
                AppUtils.tintEditText(telephoneField, themeManager.getThemeColor());
                AppUtils.tintEditText(passwordField, themeManager.getThemeColor());
                AppUtils.tintEditText(repasswordField, themeManager.getThemeColor());
                registerButton.setBackgroundResource(themeManager.getHaoButton());
            }
        }
    };
    Animation animation = null;
    /**
     * Shows or hides the overlay that covers the form while a request runs; the null check skips
     * calls made before getContentView has found the layout.
     */
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean show) {
            if (loadingLayout == null) {
                return;
            }
            if (!show) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so one tap shows at
     * most one message. Nickname and phone are trimmed, but the passwords are compared exactly as
     * typed, so " abc" and "abc" do not match. For example, a nickname of "  Tom " trims to "Tom"
     * and passes, while "To m" fails the space check.
     */
    final void register(String nicknameValue, String telephoneValue,
                        String passwordValue, String repasswordValue) {
        nicknameValue = nicknameValue.trim();
        telephoneValue = telephoneValue.trim();

        if (nicknameValue.length() == 0) {
            AppUtils.showToast("用户昵称不能为空！");
            return;
        }
        if (nicknameValue.contains(" ")) {
            AppUtils.showToast("用户昵称不能包含空格！");
            return;
        }
        if (telephoneValue.length() == 0) {
            AppUtils.showToast("手机号码不能为空！");
            return;
        }
        if (!AppUtils.isPhoneNumber(telephoneValue)) {
            AppUtils.showToast("不是正确的手机号码！");
            return;
        }
        if (passwordValue.length() == 0) {
            AppUtils.showToast("密码不能为空！");
            return;
        }
        if (!passwordValue.equals(repasswordValue)) {
            AppUtils.showToast("两次输入的密码不一致！");
            return;
        }

        HashMap args = new HashMap();
        // Each value is form-encoded before the pieces are joined with &, so an & or = inside a
        // password cannot split a field; args stays empty.
        String urlString = "https://www.appsite.example/register_firebug_user/",
                postString = "username=" + NewAddressActivity.encodeFormValue(nicknameValue) + "&" +
                        "telephone=" + NewAddressActivity.encodeFormValue(telephoneValue) + "&" +
                        "password=" + NewAddressActivity.encodeFormValue(passwordValue);
        // Built with the raw type, so the callback receives the response as an Object and update
        // casts it to String.
        JsonRequestTask<String> jsonRequestTask =
                new JsonRequestTask(this, urlString, postString, args,
                        AppUtils.cacheText, "");
        jsonRequestTask.setLoadingListener(loadingListener);

        jsonRequestTask.setCallback(new ValueCallback() {
            // Maps the server's result code to an outcome. "1" toasts, closes the screen and plays
            // the backward slide; "2" returns with no toast; "3" and "4" each get their own
            // message; null or any other value gets a generic retry message.
            public void onRegisterResult(String result) {
                String info;
                if (result != null) {
                    if (result.equals("1")) {
                        AppUtils.showToast("注册成功！");
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        return;
                    } else if (result.equals("2")) {
                        return;
                    } else if (result.equals("3")) {
                        info = "手机号已注册过，请直接登录！";
                    } else if (result.equals("4")) {
                        info = "数据不全，请填全再次登录！";
                    } else {
                        info = "注册出错，请重试！";
                    }
                } else {
                    info = "注册出错，请重试！";
                }
                AppUtils.showToast(info);
            }

            @Override
            public void update(Object data) {
                String result = (String) data;
                onRegisterResult(result);
            }
        });
        // Runs after the loading listener and callback are set, so both are in place before the
        // task can report.
        jsonRequestTask.start();
    }

    /**
     * Must run after setContentView, because findView looks in the inflated layout; bindListeners
     * and applyTransparentBar both rely on the fields assigned here.
     */
    private void getContentView() {
        protocolLink = (TextView) findView(R.id.activity_register_protocol);
        loadingIcon = (ImageView) findView(R.id.activity_register_loading);
        loadingLayout = (RelativeLayout) findView(R.id.activity_register_loadingLayout);

        nicknameField = (EditText) findView(R.id.activity_register_nickname);
        telephoneField = (EditText) findView(R.id.activity_register_telephone);
        passwordField = (EditText) findView(R.id.activity_register_password);
        repasswordField = (EditText) findView(R.id.activity_register_repassword);
        registerButton = (TextView) findView(R.id.activity_register_btn);
        backButton = (ImageView) findView(R.id.activity_register_back);

        applyTransparentBar(ThemeManager.getInstance());

        bindListeners();

        // Reuses the inherited themeListener if one already exists, but each call to this method
        // adds it to ThemeManager again.
        if (themeListener == null) {
            themeListener = new ThemeListener() {
                @Override
                public void onThemeChanged(ThemeManager themeManager) {
                    applyTransparentBar(themeManager);
                }
            };
        }
        ThemeManager.getInstance().addListener(themeListener);

        // Html.fromHtml turns the markup into styled text; navigation comes from the click
        // listener set on protocolLink in bindListeners, not from the anchor.
        String html = "<div>点击上面的“注册”按钮，即表示你同意</div><a href=\"www.appsite.example\">《萤火虫软件注册及服务协议》</a>";
        protocolLink.setText(Html.fromHtml(html));
    }

    private void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text is read at click time, so register always receives the current field
                // contents.
                String nicknameValue = nicknameField.getText().toString(),
                        telephoneValue = telephoneField.getText().toString(),
                        passwordValue = passwordField.getText().toString(),
                        repasswordValue = repasswordField.getText().toString();
                register(nicknameValue, telephoneValue, passwordValue, repasswordValue);
            }
        });

        protocolLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the agreement screen with a fixed guid and title in the extras; the slide
                // runs opposite to the one used when this screen closes.
                Intent intent = new Intent(RegisterActivity.this, ProcotolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("guid", "82b49641d0cf551f9baddad596f37816");
                bundle.putString("title", "萤火虫使用协议");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Returns false so the touch is not consumed and the click listener still finishes the
        // activity. Down shrinks the arrow and up restores it, and each event loads a fresh
        // Animation into the field.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return false;
            }
        });
    }

    @Override
    protected void applyTransparentBar(ThemeManager themeManager) {
        super.applyTransparentBar(themeManager);

        // Setting the status bar colour needs API 21; on older versions only the base behaviour
        // and the handler restyle apply.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(themeManager.getThemeColor());
        }

        // The restyling is queued on handler rather than done inline, so it runs on a later pass
        // of that handler's message loop, after this method returns.
        Message msg = new Message();
        msg.obj = themeManager;
        msg.what = 1;
        handler.sendMessage(msg);

        setTheme(R.style.editText_Night);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getContentView();
    }

    /**
     * Treats the back key like backButton so that the same slide animation plays; returning true
     * stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only forwards to the superclass; no extra setup happens after creation.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
