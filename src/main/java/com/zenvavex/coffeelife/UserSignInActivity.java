/*
 * Shows and performs the user's daily sign-in. During creation it asks the server for today's
 * status, and the reply decides whether the submit button or the signed-in view is shown. Tapping
 * submit posts a sign-in request, and a "success" reply switches to the signed-in view. Both
 * requests post the user id as the ticket and share loadingListener, which toggles the loading
 * overlay. The signedIn field stores the state most recently reported by either reply.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;

import java.util.HashMap;
import java.util.Map;

public class UserSignInActivity extends BaseActivity {

    // declare member variables here

    private ImageView backButton = null;
    /**
     * Shown in place of submitView once the user has signed in today.
     */
    private View signedInView = null;
    private TextView submitView = null;
    /**
     * Set only from server replies: true after a "signed" status or a "success" sign-in result.
     */
    boolean signedIn = false;
    ImageView loadingIcon = null;
    LinearLayout loadingLayout = null;

    // click event handles here
    private void onSubmitClicked(View v) {
        signInToday();
    }

    /**
     * Keeps exactly one of the two views visible: signed hides the submit button and shows the
     * signed-in view, and unsigned does the reverse.
     */
    private void showSignedState(boolean signed) {
        if (signed) {
            submitView.setVisibility(View.GONE);
            signedInView.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            signedInView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // init views here

        loadingIcon = findView(R.id.activity_user_sign_in_loading);
        AppUtils.loadAssetImage(this, loadingIcon, ThemeManager.getInstance().getLoadingImagePath());

        loadingLayout = findView(R.id.activity_user_sign_in_loadingLayout);

        backButton = findView(R.id.activity_user_sign_in_back);
        submitView = findView(R.id.activity_user_signe_in_submit);
        signedInView = findView(R.id.activity_user_signed_in);

        bindListeners();

        // The status load starts after both views are found, because its callback changes their
        // visibility.
        loadSignInStatus();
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

        submitView.setOnClickListener(this::onSubmitClicked);

    }

    private void loadSignInStatus() {
        Map<String, String> param = new HashMap<>();

        String url = "https://www.shop.example/walltheme/get_sign_in_status";
        String posData = "ticket=" + AppUtils.getUserId();

        JsonRequestTask<String> req = new JsonRequestTask<>(this, url, posData, param, AppUtils.cacheText, "");
        req.setLoadingListener(loadingListener);

        req.setCallback(new ValueCallback<String>(){
            @Override
            public void update(String data) {
                onStatusLoaded(data);
            }

            public void onStatusLoaded(String status) {
                // On a null reply both views keep their layout visibility and signedIn stays
                // false.
                if (status == null) {
                    return;
                }

                // Only the exact string "signed" counts as signed in; any other non-null reply,
                // such as an empty string, shows the submit button.
                signedIn = status.equals("signed");
                showSignedState(signedIn);
            }
        });

        req.start();
    }

    private void signInToday() {
        Map<String, String> param = new HashMap<>();

        String url = "https://www.shop.example/walltheme/sign_in_everytoday";
        String posData = "ticket=" + AppUtils.getUserId();

        JsonRequestTask<String> req = new JsonRequestTask<>(this, url, posData, param, AppUtils.cacheText, "");
        req.setLoadingListener(loadingListener);

        req.setCallback(new ValueCallback<String>(){
            @Override
            public void update(String data) {
                onSignInResult(data);
            }

            public void onSignInResult(String result) {
                if (result == null) {
                    return;
                }

                // A reply other than "success" sets signedIn to false and shows the submit button
                // again, so the user can tap it once more.
                signedIn  = result.equals("success");
                showSignedState(signedIn);
            }
        });

        req.start();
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
     * Shared by both requests, so the overlay shows whichever of them is running.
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

        // The layout must be set before initViews, or findView would find no widgets.
        setContentView(R.layout.activity_user_sign_in);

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
        // Handles the back key the same way as the back button, with the same slide animation, and
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
