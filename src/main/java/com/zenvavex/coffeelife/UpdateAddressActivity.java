/*
 * Edits one saved delivery address. onCreate reads the address guid from the starting intent, and
 * initViews then binds the widgets and calls loadAddress, which asks the server for that address
 * and fills the three inputs. Pressing save runs submitAddress, which checks the name, phone and
 * address locally before posting them together with the guid. A reply of "success" shows a dialog
 * whose OK button returns result code 111 to the caller. Both requests share loadingListener,
 * which shows or hides the loading overlay, and the guid field links the load step to the save
 * step.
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

import com.zenvavex.coffeelife.model.AddressItemModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;

import java.util.HashMap;
import java.util.Map;

public class UpdateAddressActivity extends BaseActivity {

    // declare member variables here

    private ImageView backButton = null;
    /**
     * Spinner image inside loadingLayout; its picture comes from the current theme's loading image
     * path.
     */
    ImageView loadingIcon = null;
    LinearLayout loadingLayout = null;

    View saveButton = null;
    EditText nameInput;
    EditText telephoneInput;
    EditText addressInput;

    /**
     * Starts as the guid passed in the intent and is replaced by the Guid of the loaded address;
     * submitAddress sends it to pick which address to update.
     */
    String guid = "";
    /**
     * Holds the press or release animation last started on the back button.
     */
    Animation scaleAnimation = null;

    // click event handles here
    private void onSaveClicked(View v) {
        // Reads the raw input text with no trimming, so a name of only spaces passes the empty
        // check below.
        String name = nameInput.getText().toString();
        String telephone = telephoneInput.getText().toString();
        String address = addressInput.getText().toString();

        submitAddress(name, telephone, address);
    }

    private void submitAddress(String name,
                               String telephone,
                               String address) {
        // Checks run in order and stop at the first failure, with one dialog each: the name must
        // be 1 to 10 characters, so an 11-character name is rejected and no request is sent.
        if (name.length() == 0 || name.length() > 10) {
            AppUtils.showSimpleDialog(this, "修改地址", "用户名不能为空且不能超过十个字！");
            return;
        }

        // The length check runs before AppUtils.isPhoneNumber, so an empty field is rejected
        // without calling it.
        if (telephone.length() == 0 || !AppUtils.isPhoneNumber(telephone)) {
            AppUtils.showSimpleDialog(this, "修改地址", "输入的手机号不对！");
            return;
        }

        // The address may be 1 to 100 characters.
        if (address.length() == 0 || address.length() > 100) {
            AppUtils.showSimpleDialog(this, "修改地址", "收货地址不能为空且不能超过100个字！");
            return;
        }

        Map<String, String> param = new HashMap<>();

        String url = "https://api.shop.example/addressmanager/update_the_address";
        // Builds a form-encoded body: name and address go through
        // NewAddressActivity.encodeFormValue, while telephone has already passed the phone-number
        // check and the guid comes from the intent or the server.
        String posData = "name=" + NewAddressActivity.encodeFormValue(name) + "&userTicket=" + AppUtils.getUserId() +"&telephone=" + telephone + "&address=" + NewAddressActivity.encodeFormValue(address) + "&guid=" + guid;

        JsonRequestTask<String> req = new JsonRequestTask<>(this, url, posData, param, AppUtils.cacheText, "");
        req.setLoadingListener(loadingListener);

        req.setCallback(new ValueCallback<String>() {
            @Override
            public void update(String data) {
                onSaveResult(data);
            }

            public void onSaveResult(String result) {
                // A null result means no usable reply, so nothing is shown and the form stays
                // open.
                if (result == null) {
                    return;
                }

                // Any reply other than "success" is ignored, so the user stays on the form with no
                // message.
                if (result.equals("success")) {
                    // save success
                    AppUtils.showAlertDialog(
                                    UpdateAddressActivity.this,
                                    "修改地址",
                                    "修改地址成功！",
                                    (dialog, which) -> {
                                        onDialogOk(dialog,  which);
                                    });
                }
            }

            private void onDialogOk(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("result", true);

                // The caller receives result code 111 plus the extra "result" set to true.
                setResult(111, intent);
                finish();
                // The slide animations match the back button and the back key.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        req.start();

    }

    private void fillForm(AddressItemModel address) {
        nameInput.setText(address.Name);
        telephoneInput.setText(address.Telephone);
        addressInput.setText(address.Address);
    }

    private void initViews() {
        // init views here

        backButton = findView(R.id.activity_update_address_back);
        loadingIcon = findView(R.id.activity_update_address_loading);
        loadingLayout = findView(R.id.activity_update_address_loadingLayout);

        nameInput = findView(R.id.activity_update_address_name);
        telephoneInput = findView(R.id.activity_update_address_telephone);
        addressInput = findView(R.id.activity_update_address_detail_address);

        saveButton = findView(R.id.activity_update_address_save);

        // The spinner image is loaded before loadAddress starts, so the overlay shows it while the
        // first request runs.
        AppUtils.loadAssetImage(this, loadingIcon, ThemeManager.getInstance().getLoadingImagePath());

        applyTransparentBar(ThemeManager.getInstance());
        bindListeners();

        // load the address
        loadAddress();

    }

    private void bindListeners() {
        // bind events here
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    scaleAnimation = AnimationUtils.loadAnimation(UpdateAddressActivity.this, R.anim.scale_down);
                    view.startAnimation(scaleAnimation);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scaleAnimation = AnimationUtils.loadAnimation(UpdateAddressActivity.this, R.anim.scale_up);
                    view.startAnimation(scaleAnimation);
                }

                motionEvent.getAction();
                // Returning false leaves the event unconsumed, so the click listener still runs
                // and closes the screen after the scale animation.
                return false;
            }
        });

        saveButton.setOnClickListener(this::onSaveClicked);

    }

    private void loadAddress() {
        Map<String, String> param = new HashMap<>();

        String url = "https://api.shop.example/addressmanager/get_the_address";
        // The guid must already be set from the intent when this runs, since it selects the
        // address to fetch.
        String posData = "userTicket=" + AppUtils.getUserId() + "&guid=" + guid;

        JsonRequestTask<AddressItemModel> req = new JsonRequestTask<>(this, url, posData, param, AppUtils.cacheText, new AddressItemModel() );
        req.setLoadingListener(loadingListener);

        req.setCallback(new ValueCallback<AddressItemModel>() {
            @Override
            public void update(AddressItemModel address) {
               onAddressLoaded(address);
            }

            public void onAddressLoaded(AddressItemModel address) {
                if (address == null) {
                    return;
                }

                // The outer class name is needed because this inner method has the same name;
                // without it the call would recurse into itself.
                UpdateAddressActivity.this.onAddressLoaded(address);
            }
        });

        req.start();
    }

    public void onAddressLoaded(AddressItemModel address) {
        guid = address.Guid;
        // runOnUiThread makes sure the EditTexts are changed on the main thread, whatever thread
        // delivers the callback.
        runOnUiThread(() -> fillForm(address));
    }



    // ----- loading functions ----
    public void setLoading(boolean loading) {
        // Skips the call if the overlay layout has not been assigned.
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);

    }

    /**
     * Set up as a field when the activity is built, so it exists before any request is started and
     * can be passed to both of them.
     */
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean loading) {
            setLoading(loading);
        }
    };
    // ----- loading functions ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get params from the intent
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras with "AddressGuid"; it is read before initViews so
        // that loadAddress can send it.
        guid = bundle.getString("AddressGuid");

        // The layout must be set before initViews, or findView would find no widgets.
        setContentView(R.layout.activity_update_address);

        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the back button, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
