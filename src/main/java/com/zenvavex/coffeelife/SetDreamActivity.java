/*
 * Holds the plan-editing screen shared by the dream, near-target and countdown editors. onCreate
 * binds the views, hides the date button and calls initPlan, and the save button runs save, which
 * checks the title before it calls submit. Subclasses override initPlan, maxTitleLength and
 * submit, and the base versions handle the dream plan. On success the reply updates the shared
 * model and is stored in PlanStore, then onSaved shows a toast and closes. The back button, the
 * back key and a save all leave through close, so each exit plays the same slide animation.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ThemeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Sets the big dream (opened from ViewPlanActivity's add menu, no extras, no result): the title
 * (1-10 characters) goes to update_dream_or_target_of_id/ and the answer is kept in PlanStore, as
 * ViewPlanActivity's editor does.
 */
public class SetDreamActivity extends BaseActivity {

    /**
     * Filled in onCreate and null before it, which setLoadingVisible checks for.
     */
    ImageView backButton = null;
    TextView titleView = null;
    EditText titleInput = null;
    View dateButton = null;
    TextView saveButton = null;
    View loadingLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_plan);

        backButton = (ImageView) findView(R.id.activity_set_plan_back);
        titleView = (TextView) findView(R.id.activity_set_plan_title);
        titleInput = (EditText) findView(R.id.activity_set_plan_text);
        dateButton = (View) findView(R.id.activity_set_plan_date_btn);
        saveButton = (TextView) findView(R.id.activity_set_plan_save);
        loadingLayout = (View) findView(R.id.activity_set_plan_loadingLayout);

        AppUtils.tintEditText(titleInput, ThemeManager.getInstance().getThemeColor());
        saveButton.setBackgroundResource(ThemeManager.getInstance().getHaoButton());
        // Hidden before initPlan, so only a subclass that shows it again, as the countdown does,
        // offers a date.
        dateButton.setVisibility(View.GONE);
        // Runs after the views are bound, since every initPlan writes into them.
        initPlan();

        backButton.setOnClickListener(view -> close());
        saveButton.setOnClickListener(view -> save());
        applyTransparentBar(ThemeManager.getInstance());
    }

    /** Shows the plan's name and its current title. */
    protected void initPlan() {
        titleView.setText("我的梦想");
        titleInput.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
    }

    protected int maxTitleLength() {
        return 10;
    }

    private void save() {
        String title = titleInput.getText().toString();
        // A title of only spaces is refused; the title is still sent untrimmed.
        if (title.trim().length() == 0) {
            AppUtils.showToast("标题不能为空！");
            return;
        }
        // The limit counts the untrimmed UTF-16 length: for the dream, 10 characters pass and 11
        // are refused, and the toast names the screen by titleView's text.
        if (title.length() > maxTitleLength()) {
            AppUtils.showToast(titleView.getText() + "标题最多" + maxTitleLength() + "个字！");
            return;
        }
        submit(title);
    }

    /** Sends the title; the reply is stored by onSaved. */
    protected void submit(String title) {
        HashMap<String, String> headers = new HashMap<>();
        // The title is encoded so that characters such as & or = cannot split the form body.
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=dream&title=" + encodeFormValue(title);
        JsonRequestTask<DreamPlanModel> task = new JsonRequestTask<>(this, "https://www.plans.example/update_dream_or_target_of_id/",
                postBodyString, headers, AppUtils.cacheText, DreamPlanModel.getInstance());
        task.setLoadingListener(this::setLoadingVisible);
        task.setCallback(new RequestCallback<DreamPlanModel>() {
            @Override
            public void callback(DreamPlanModel response) {
                // Order: update the shared model, save it to PlanStore, then close; a failure only
                // shows a toast and leaves the form open for another try.
                response.updateInstance();
                PlanStore.getInstance().saveDreamPlan();
                onSaved();
            }

            @Override
            public void fail() {
                AppUtils.showToast("更新失败");
            }
        });
        task.startDelayed();
    }

    protected void onSaved() {
        AppUtils.showToast("保存成功");
        close();
    }

    /**
     * Form encoding: spaces become +, and a&b becomes a%26b; a null value is sent as the text
     * null. UTF-8 is a charset every Java platform must support, so the catch is not expected to
     * run.
     */
    static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void close() {
        finish();
        // Called right after finish so that the closing slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through close, so it plays the same animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
