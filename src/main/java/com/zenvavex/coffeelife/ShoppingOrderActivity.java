/*
 * Lists the current user's shop orders in a single-column RecyclerView. initViews binds the views,
 * creates the list, adapter and layout manager once, wires the back button and starts loadOrders.
 * The reply replaces the contents of the shared orders list through addOrders, which sorts it and
 * tells the adapter to redraw. An empty reply swaps the list for the empty layout, and
 * visibilityListener shows the loading overlay while the request runs.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavex.coffeelife.adapter.ShoppingOrderAdapter;
import com.zenvavex.coffeelife.model.ShoppingOrderItemModel;
import com.zenvavex.coffeelife.model.ShoppingOrderListModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.SpacingItemDecoration;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShoppingOrderActivity extends BaseActivity {
    private ImageView backButton = null;
    ShoppingOrderAdapter adapter = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    LinearLayout emptyLayout = null;
    RecyclerView orderList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Shared with the adapter, which draws from this same list; loadOrders clears it and addOrders
     * refills and sorts it.
     */
    LinkedList<ShoppingOrderItemModel> orders = null;
    /**
     * Decides the display order; addOrders re-sorts the whole list with it after every add.
     */
    ShoppingOrderComparator comparator = new ShoppingOrderComparator(this);
    DecimalFormat priceFormat = new DecimalFormat("##0.00");

    /**
     * Given to the order request as its loading listener, so the overlay shows while the request
     * runs.
     */
    BooleanCallback visibilityListener = new BooleanCallback() {
        @Override public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    /**
     * Holds the last press or release animation started on the back button.
     */
    Animation animation = null;

    private void initViews() {
        backButton = (ImageView)findView(R.id.activity_shopping_order_back);
        loadingImage = (ImageView)findView(R.id.activity_shopping_order_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout)findView(R.id.activity_shopping_order_loadingLayout);
        orderList = findView(R.id.activity_shopping_order_list);
        emptyLayout = findView(R.id.activity_shopping_order_empty_layout);

        // A single vertical column.
        if (layoutManager == null) {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            orderList.setLayoutManager(layoutManager);
        }

        // Item spacing is 5 dp, converted to pixels for this device.
        orderList.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(5.0F)));

        // The list and adapter are created only if missing, and the adapter is built on the same
        // list object that addOrders fills.
        if (orders == null) {
            orders = new LinkedList<ShoppingOrderItemModel>();
        }

        if (adapter == null) {
            adapter = new ShoppingOrderAdapter(this, orders);
        }

        orderList.setAdapter(adapter);
        applyTransparentBar(ThemeManager.getInstance());

        bindListeners();
        loadOrders();
    }

    /**
     * Requests the orders for the current user id; the reply is handled on the callback below.
     */
    private void loadOrders() {
        HashMap cache = new HashMap<>();
        String url = "http://api.shop.example/choices/get_shopping_order_items";
        String parameter = "userTicket=" + AppUtils.getUserId();
        JsonRequestTask request = new JsonRequestTask<ShoppingOrderListModel>(this,
                url, parameter, cache, AppUtils.cacheText, new ShoppingOrderListModel());
        request.setLoadingListener(visibilityListener);
        ValueCallback callback = new ValueCallback() {
            public void onOrdersLoaded(ShoppingOrderListModel model) {
                // A null reply or null Orders leaves the current list and visibility as they were.
                if (model == null) {
                    return;
                }

                if (model.Orders == null) {
                    return;
                }

                // An empty list shows the empty layout in place of the list; any other size shows
                // the list.
                if (model.Orders.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    orderList.setVisibility(View.VISIBLE);
                }

                // Cleared before refilling, so a reload replaces the orders rather than adding a
                // second copy.
                synchronized (orders) {
                    orders.clear();
                }

                addOrders(model.Orders);
            }

            @Override public void update(Object model) {
                onOrdersLoaded((ShoppingOrderListModel) model);
            }
        };

        request.setCallback(callback);
        request.start();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Scales the back button down on press and back up on release; returning false lets the
        // click listener above still receive the tap.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    animation  = AnimationUtils.loadAnimation(ShoppingOrderActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    animation  = AnimationUtils.loadAnimation(ShoppingOrderActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if(event.getAction()==MotionEvent.ACTION_CANCEL){

                }

                return false;
            }
        });
    }

    /**
     * Appends the items and then sorts the whole list, so new items land in comparator order
     * rather than at the end; adding one item to four re-sorts all five.
     */
    public void addOrders(List<ShoppingOrderItemModel> items) {
        if (orders == null) {
            orders = new LinkedList<ShoppingOrderItemModel>();
        }

        orders.addAll(items);
        Collections.sort(orders, comparator);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early until initViews has bound the loading layout.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopping_order);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the same slide as the back button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
