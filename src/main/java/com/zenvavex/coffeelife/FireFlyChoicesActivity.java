/*
 * Shows a tabbed pager of TabFragment pages for choice products, with a loading overlay, a
 * shimmering sale banner and buttons for a notice dialog and the shopping cart. onCreate calls
 * initViews, which builds the adapter, adds a local first tab, attaches the adapter to the
 * ViewPager and the strip, then starts an asynchronous label request. Its callback appends one tab
 * per fetched label. initViews must create pagerAdapter before loadCategories and loadLabels run,
 * because both use it. onResume hides the sale banner once a fixed cutoff time has passed.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvavex.coffeelife.fragment.TabFragment;
import com.zenvavex.coffeelife.model.ChoiceLabelListModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.astuetz.PagerSlidingTabStrip;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FireFlyChoicesActivity extends BaseActivity {

    ImageView loadingImage = null;
    RelativeLayout loadingLayout = null;
    LinearLayout saleLayout = null;
    PagerSlidingTabStrip titleStrip = null;
    ViewPager tabPager = null;
    FragmentManager fragmentManager = null;
    TabPagerAdapter pagerAdapter = null;
    boolean firstResume = true;
    View loadingTip;
    View shoppingCartButton;
    private ShimmerTextView saleText = null;
    Shimmer shimmer;
    static boolean firstLaunch = true;
    Animation animation = null;


    /**
     * Forwards show and hide toggles to setLoadingVisible, so a holder of this callback can drive
     * the overlay without a reference to the activity.
     */
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException where the caller
     * casts the result.
     */
    @Override
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }

    public void setLoadingVisible(boolean visible) {
        // The layout is null until initViews binds it, so a toggle that arrives earlier is
        // ignored.
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    SimpleDateFormat  dateFormat=new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public  static  Date parseDate(String  strDate){
        // Parsing with a ParsePosition does not throw: unparseable input returns null. The pattern
        // uses 24-hour HH and the device's default time zone.
        Date value=new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss").parse(strDate,new ParsePosition(0));
        return  value;
    }
    private void onShoppingCartClick(View v) {
        // A guest user gets a dialog asking them to log in first, and the cart is not opened.
        if (!AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "萤火精选", "请先用户登录以后再进入购物车哦！");
            return;
        }

        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
        // Slides the new screen in from the right while this one slides out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    private void onRefundNoticeClick(View v) {
        AppUtils.showSimpleDialog(this, "萤火精选", "萤火精选里的商品均为退货商品（价格低廉哦），但未开封更没有使用过，包装上均有官方的防伪标识，大家可以放心购买，由于是退货商品，所以一旦购买之后，萤火虫将不再提供退货服务哦，祝您购物愉快！");
    }

    /**
     * Adds the catch-all tab first, so it stays at index 0 ahead of any labels fetched later. It
     * returns without adding if initViews has not created the adapter.
     */
    private void loadCategories() {
        if (pagerAdapter == null) {
            return;
        }

        // 主题列表
        TabFragment f = new TabFragment();
        f.setLabel("所有");
        pagerAdapter.addFragment(f, "所有");
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new TabPagerAdapter(fragmentManager);

        loadingImage = (ImageView) findView(R.id.fragment_firefly_choices_loading);
        loadingLayout = (RelativeLayout) findView(R.id.fragment_firefly_choices_loadingLayout);
        // The loading image comes from the current theme's asset path, so the overlay follows the
        // active theme.
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());

        titleStrip = (PagerSlidingTabStrip) findView(R.id.fragment_firefly_choices_topic_viewpager_title);
        tabPager = (ViewPager) findView(R.id.fragment_firefly_choices_tab_pager);
        loadingTip = (View) findView(R.id.fragment_firefly_choices_tip);
        shoppingCartButton = (View) findView(R.id.fragment_firefly_choices_shopping_cart);
        saleLayout = (LinearLayout) findView(R.id.fragment_firefly_choices_sale);
        // The sale banner starts hidden, while its text shimmer runs on a 4000 ms cycle.
        saleLayout.setVisibility(View.GONE);
        saleText = (ShimmerTextView) findView(R.id.fragment_firefly_choices_sale_text);
        shimmer = new Shimmer();
        shimmer.setDuration(4000);
        shimmer.start(saleText);


        // The tab is added before setAdapter, so the pager and strip see it on their first layout.
        // The labels loaded afterwards need an explicit refresh.
        loadCategories();
        tabPager.setAdapter(pagerAdapter);
        titleStrip.setViewPager(tabPager);
        loadLabels();


        bindListeners();
    }



    private void bindListeners() {
        loadingTip.setOnClickListener(v -> onRefundNoticeClick(v));
        loadingTip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback: the view scales down on touch-down and back up on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(FireFlyChoicesActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(FireFlyChoicesActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                event.getAction();
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs and the click listener fires.
                return false;
            }
        });

        shoppingCartButton.setOnClickListener(v -> onShoppingCartClick(v));
        shoppingCartButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(FireFlyChoicesActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(FireFlyChoicesActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                event.getAction();
                return false;
            }
        });
    }

    private void loadLabels() {
        // The request sends an empty parameter map and deserialises into ChoiceLabelListModel.
        Map<String, String> data = new HashMap();

        JsonRequestTask<ChoiceLabelListModel> request = new JsonRequestTask<>(this, "http://multinetwork.example/fireflychoices/get_choice_shopping_label_list", "",
                data, AppUtils.cacheText, new ChoiceLabelListModel());
        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object data) {
                onLabelsLoaded((ChoiceLabelListModel) data);
            }

            public void onLabelsLoaded(ChoiceLabelListModel data) {
                // A null response or a null label list leaves only the catch-all tab.
                if (data == null) {
                    return;
                }

                if (data.LabelList == null) {
                    return;
                }

                // Each label becomes one tab, titled and filtered by that label, appended in list
                // order after the catch-all tab.
                for (int i = 0; i < data.LabelList.size(); ++i) {
                    TabFragment f = new TabFragment();
                    f.setLabel(data.LabelList.get(i).Label);
                    pagerAdapter.addFragment(f, data.LabelList.get(i).Label);
                }
                // Both views are refreshed once, after all tabs are appended, so the strip's
                // titles match the adapter's pages.
                titleStrip.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }

        });
        request.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shimmer started in initViews. The null check covers an initViews that threw
        // before the shimmer was created.
        if (shimmer != null)
            shimmer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_firefly_choices);

        // Any exception during setup is shown as a toast instead of crashing, which can leave the
        // screen partly bound.
        try {
            initViews();
        } catch (Exception e) {
            AppUtils.showToast(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Date now = Calendar.getInstance().getTime();
        // Compares epoch milliseconds, so the banner is hidden from the cutoff instant onward. The
        // null check covers a failed initViews.
        if (now.getTime()>=parseDate("2019-03-22 00:00:00").getTime()) {
            if(saleLayout!=null) {
                saleLayout.setVisibility(View.GONE);
            }
        }

        // firstLaunch is static, so the first resume of any instance clears it for every later
        // instance in the process.
        boolean tmp = firstLaunch;
        firstLaunch = false;

        // firstResume is per instance, so only this activity's first resume passes this point.
        if (!firstResume) {
            return;
        }
        firstResume = false;
    }
}
