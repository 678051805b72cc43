/*
 * Collects a name, phone number and address, checks them locally and posts them as a form-encoded
 * request that saves a new address. onSaveClick reads the inputs and passes them to submitAddress,
 * which shows a dialog and stops at the first failing check; the request callback reaches
 * onSaveResult, and only a "success" reply opens a confirm dialog whose button sets result code
 * 123 with a true "result" extra and closes the screen. The loading overlay follows the request
 * through loadingListener.
 */
package com.zenvavex.coffeelife;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class NewAddressActivity extends BaseActivity {
    private ImageView backButton = null;
    ImageView loadingView = null;
    LinearLayout loadingLayout = null;
    EditText nameInput = null;
    EditText telephoneInput = null;
    EditText addressInput = null;
    View saveButton = null;

    private void onSaveClick(View view) {
        String name = nameInput.getText().toString();
        String telephone = telephoneInput.getText().toString();
        String address = addressInput.getText().toString();
        submitAddress(name, telephone, address);
    }

    private void submitAddress(String name, String telephone, String address) {
        // Checks run in order and the first failure shows its dialog with no request sent: name
        // 1–10 characters, phone non-empty and accepted by AppUtils.isPhoneNumber, address 1–100
        // characters. For example an 11-character name stops here.
        if (name.length() == 0 || name.length() > 10) {
            AppUtils.showSimpleDialog(this, "新增地址", "用户名不能为空且不能超过十个字！");
            return;
        }

        if (telephone.length() == 0 || AppUtils.isPhoneNumber(telephone) == false) {
            AppUtils.showSimpleDialog(this, "新增地址", "输入的手机号不对！");
            return;
        }

        if (address.length() == 0 || address.length() > 100) {
            AppUtils.showSimpleDialog(this, "新增地址", "收货地址不能为空且不能超过100个字！");
            return;
        }

        HashMap<String, String> headers = new HashMap<String, String>();

        // Each field is encoded so that an & or = typed into the name or address cannot break the
        // form body.
        String body = "name=" + encodeFormValue(name) + "&userTicket=" + encodeFormValue(AppUtils.getUserId()) + "&telephone=" + encodeFormValue(telephone) + "&address=" + encodeFormValue(address);
        // The empty string is the task's initial value; the callback gets the server's reply text.
        JsonRequestTask<String> request = new JsonRequestTask<String>(this, "http://api.coffeeapp.example/addressmanager/save_new_address", body, headers, AppUtils.cacheText, "");
        request.setLoadingListener(loadingListener);
        request.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String result) {
                onSaveResult(result);
            }
        });
        request.start();
    }

    static String encodeFormValue(String value) {
        try {
            // A null becomes the text "null" via String.valueOf; the raw value is returned only if
            // UTF-8 is reported unsupported.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private void onSaveResult(String result) {
        // A null or any reply other than "success" does nothing here, so the user stays on the
        // form with the inputs intact.
        if (result == null) {
            return;
        }

        if (result.equals("success")) {
            AppUtils.showConfirmDialog(this, "新增地址", "新增地址成功！", (dialog, which) -> onDialogConfirm(dialog, which));
        }
    }

    private void onDialogConfirm(DialogInterface dialog, int i) {
        Intent intent = new Intent();
        intent.putExtra("result", true);
        // The result is set before finish so the calling screen receives code 123 with
        // result=true.
        this.setResult(123, intent);

        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initViews() {
        //获得实例对象
        backButton = (ImageView) findView(R.id.activity_new_address_back);
        loadingView = (ImageView) findView(R.id.activity_new_address_loading);
        AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_new_address_loadingLayout);
        nameInput = (EditText)findView(R.id.activity_new_address_name);
        telephoneInput = (EditText)findView(R.id.activity_new_address_telephone);
        addressInput = (EditText)findView(R.id.activity_new_address_detail_address);
        saveButton = (View)findView(R.id.activity_new_address_save);

        applyTransparentBar(ThemeManager.getInstance());

        bindListeners();
    }

    private void bindListeners() {
        final NewAddressActivity activity = this;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        // Press shrinks and release grows the button; returning false lets the click listener
        // still finish the screen.
        backButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 加载动画资源(声明了一个动画对象)
                    activity.animation = AnimationUtils.loadAnimation(
                            activity, R.anim.scale_down);
                    v.startAnimation(activity.animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.animation = AnimationUtils.loadAnimation(
                            activity, R.anim.scale_up);
                    v.startAnimation(activity.animation);

                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                return false;
            }

        });

        saveButton.setOnClickListener(view -> onSaveClick(view));
    }

    // for setLoadingVisible
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    public void setLoadingVisible(boolean visible) {
        // Calls before initViews has found the layout are ignored.
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_address);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same reverse slide as the back button and consumes the
        // event, so no result is set.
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

    @Override
    protected void onDestroy () {
        super.onDestroy ();
    }

    /**
     * Holds the last press animation; replaced on every down and up event.
     */
    Animation animation = null;
}
