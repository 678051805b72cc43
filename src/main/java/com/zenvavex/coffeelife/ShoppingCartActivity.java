/*
 * Shows the user's shopping cart as a swipeable list where items can be deleted, given a short
 * note, or turned into an order. Each server call is a JsonRequestTask that shows or hides the
 * loading overlay through panelListener and reports back through a ValueCallback. Removing an
 * item, or a failed order, ends in loadCart, which empties cartItems, refills and sorts it, and
 * recomputes totalPrice. cartItems is shared with CartAdapter and locked by synchronizing on the
 * list. totalPrice is written both by loadCart and by totalListener, which the adapter is given.
 * initViews must run before any request so that the views and the list exist.
 */
package com.zenvavex.coffeelife;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.adapter.CartAdapter;
import com.zenvavex.coffeelife.model.ProcessResultModel;
import com.zenvavex.coffeelife.model.ShoppingCartItemModel;
import com.zenvavex.coffeelife.model.ShoppingCartListModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.TotalListener;
import com.zenvavex.coffeelife.views.SpacingItemDecoration;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity {
    /**
     * Created only once, so running initViews again keeps the existing layout manager.
     */
    private RecyclerView.LayoutManager layoutManager;
    SwipeRecyclerView recyclerView;

    private ImageView backButton = null;
    TextView totalText;
    CartAdapter adapter = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    LinearLayout emptyLayout = null;
    View payButton = null;

    LinearLayout tagPanel = null;
    TextView tagTitle = null;
    EditText tagInput = null;
    TextView tagSubmit = null;

    /**
     * The one list CartAdapter renders. loadCart clears and refills it in place rather than
     * replacing it, so the adapter built around it keeps seeing the current items.
     */
    LinkedList<ShoppingCartItemModel> cartItems = null;
    /**
     * Decides the order addCartItems leaves the list in after each load.
     */
    ShoppingCartItemComparator itemComparator = new ShoppingCartItemComparator(this);
    /**
     * The item whose note panel is open. showTagPanel sets it and onTagSubmitClick reads it.
     */
    ShoppingCartItemModel selectedItem = null;

    /**
     * Recomputes the total as the sum of Amount times Price over cartItems. For example, 2 × 150.5
     * plus 1 × 10 gives 311.0, shown as "311.00". The label update is posted to the UI thread, so
     * this may be called from any thread.
     */
    TotalListener totalListener = new TotalListener() {
        @Override
        public void calculateTotal() {
            // Reset before summing, otherwise the previous total would be added in again.
            totalPrice = 0;
            synchronized (cartItems) {
                for (int i = 0; i < cartItems.size(); i++) {
                    totalPrice += cartItems.get(i).Amount * cartItems.get(i).Price;
                }
            }

            runOnUiThread(() -> updateTotalLabel());
        }

        private void updateTotalLabel() {
            totalText.setText("合计：" + priceFormat.format(totalPrice) + "元");
        }
    };
    /**
     * Always prints two decimals and at least one integer digit: 0.5 becomes "0.50" and 1234.5
     * becomes "1234.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("##0.00");
    /**
     * Kept as a field because submitOrder checks it against its limits, not just for the label.
     */
    float totalPrice = 0;

    // Adds a delete button to the right swipe menu of every cart item
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = AppUtils.dpToPx(60);

            SwipeMenuItem deleteItem = new SwipeMenuItem(ShoppingCartActivity.this);
            deleteItem.setText("删除");
            deleteItem.setBackground(R.drawable.round_red_corner);
            deleteItem.setTextColor(Color.parseColor("#ffffff"));
            // Height MATCH_PARENT makes the delete button fill the whole row height.
            deleteItem.setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Asks for confirmation before deleting the swiped row. The position is resolved to an item
     * only when the user confirms.
     */
    OnItemMenuClickListener swipeListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            AppUtils.showTwoButtonDialog(ShoppingCartActivity.this, "购物车", "是否确认删除当前要购买的商品？", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The menu is closed in both dialog branches so the row slides back
                            // either way.
                            menuBridge.closeMenu();

                            try {
                                // An exception from the lookup is swallowed, so an out-of-range
                                // position leaves the cart untouched.
                                removeCartItem(cartItems.get(position).Guid);
                            } catch (Exception err) {
                            }
                        }
                    }, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            menuBridge.closeMenu();
                        }
                    });
            menuBridge.getDirection();
            menuBridge.getPosition();
        }
    };
    Animation touchAnimation = null;
    /**
     * Passed to every request and to the adapter; it maps each loading state straight onto the
     * overlay.
     */
    BooleanCallback panelListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            ShoppingCartActivity.this.setLoadingVisible(visible);
        }
    };

    /**
     * Has the DialogInterface.OnClickListener signature so onCreate can pass it as a method
     * reference. It closes the screen with the same slide transition as the back button.
     */
    private void finishAfterLoginPrompt(DialogInterface dialog, int which) {
        finish();

        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Only rejects an empty cart here. Checks on amounts and on the total happen in submitOrder.
     */
    private void onPayClick(View v) {
        if (cartItems.size() == 0) {
            AppUtils.showSimpleDialog(this, "购物车", "购物车为空，无法支付！");
            return;
        }

        submitOrder();
    }

    /**
     * Only a response of exactly "success" triggers a reload; null or any other text is ignored
     * without a message. The cart is reloaded instead of the row being removed locally, so the
     * list, the empty view and the total all come from the server.
     */
    private void removeCartItem(String guid) {
        Map<String, Object> objs = new HashMap<>();
        String params = "userTicket=" + AppUtils.getUserId() + "&guid=" + guid;

        JsonRequestTask request = new JsonRequestTask(this,
                "https://api.shop.example/store/remove_the_shopping_from_carts",
                params, objs, AppUtils.cacheText,
                "");
        request.setLoadingListener(panelListener);
        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object o) {
                onRemoveResult((String) o);
            }

            public void onRemoveResult(String data) {
                if (data == null) {
                    return;
                }
                if (data.equals("success")) {
                    loadCart();
                }
            }
        });
        request.start();
    }

    /**
     * A note longer than 15 characters is rejected before any request: a 16-character note shows
     * the limit dialog. On success the item is changed locally rather than reloading the whole
     * cart.
     */
    private void updateItemTag(String tag, ShoppingCartItemModel item) {

        if (tag.length() > 15) {
            AppUtils.showSimpleDialog(ShoppingCartActivity.this, "购物车", "备注信息最多只能填写15个字哦！");
            return;
        }

        Map<String, Object> objs = new HashMap<>();

        // The note is form-encoded through NewAddressActivity.encodeFormValue because free text
        // can contain characters such as & or =.
        String params = "userTicket=" + AppUtils.getUserId() + "&orderGuid="
                + item.Guid + "&tag=" + NewAddressActivity.encodeFormValue(tag);
        JsonRequestTask request = new JsonRequestTask(this,
                "https://api.shop.example/store/update_shoppingcart_tag",
                params, objs, AppUtils.cacheText,
                "");
        request.setLoadingListener(panelListener);
        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object o) {
                onTagUpdated((String) o);
            }

            public void onTagUpdated(String data) {
                if (data == null) {
                    return;
                }
                if (data.equals("success")) {
                    // The local change is made only after the server confirms it. The item is the
                    // same object the adapter shows, so notifying is enough.
                    item.Tag = tag;
                    adapter.notifyDataSetChanged();

                    hideTagPanel();

                    AppUtils.showSimpleDialog(ShoppingCartActivity.this, "购物车", "更新备注信息成功。");
                } else {
                    // Any reply other than "success" is shown to the user as the error message.
                    AppUtils.showSimpleDialog(ShoppingCartActivity.this, "购物车", data);
                }
            }
        });
        request.start();
    }

    /**
     * A note that is blank or only whitespace is ignored. Otherwise the untrimmed text is sent, so
     * surrounding spaces count toward the 15-character limit: "  ab  " is 6 characters.
     */
    private void onTagSubmitClick(View v) {
        if (selectedItem == null) {
            return;
        }

        String tag = tagInput.getText().toString();
        if (tag.trim().length() == 0) {
            return;
        }

        updateItemTag(tag, selectedItem);
    }

    /**
     * Bound to the panel view itself, so tapping the panel dismisses it.
     */
    private void onTagPanelCloseClick(View v) {
        hideTagPanel();
    }

    /**
     * Order matters: the views are looked up, the list and adapter are created, and the note panel
     * starts hidden. bindListeners runs last because it needs tagPanel, tagSubmit, backButton and
     * payButton to be set.
     */
    private void initViews() {
        backButton = findView(R.id.activity_shopping_cart_back);
        emptyLayout = (LinearLayout) findView(R.id.activity_shopping_cart_empty_layout);
        // The empty view stays shown until a load returns at least one item.
        emptyLayout.setVisibility(View.VISIBLE);

        loadingImage = findView(R.id.activity_shopping_cart_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());

        loadingLayout = (LinearLayout) findView(R.id.activity_shopping_cart_loadingLayout);

        recyclerView = (SwipeRecyclerView) findView(R.id.activity_shopping_cart_list);
        {
            if (layoutManager == null) {
                layoutManager = new StaggeredGridLayoutManager(
                        1, StaggeredGridLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(layoutManager);
            }

            recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(5)));

            // Relies on menuCreator and swipeListener, which are field initializers and so already
            // exist when this runs.
            setupRecyclerView();
        }

        totalText = findView(R.id.activity_shopping_cart_total);

        payButton = findView(R.id.activity_shopping_cart_pay);

        // The list and adapter are created only when absent, so data already held survives another
        // call.
        if (cartItems == null) {
            cartItems = new LinkedList<ShoppingCartItemModel>();
        }

        if (adapter == null) {
            adapter = new CartAdapter(
                    this, cartItems, panelListener, totalListener);
        }

        recyclerView.setAdapter(adapter);

        tagPanel = findView(R.id.activity_shopping_cart_panelLayout);
        tagTitle = findView(R.id.activity_shopping_cart_tag_panel_title);
        tagInput = findView(R.id.activity_shopping_cart_tag_panel_tag);
        tagSubmit = findView(R.id.activity_shopping_cart_tag_panel_submit);
        tagPanel.setVisibility(View.GONE);

        applyTransparentBar(ThemeManager.getInstance());

        bindListeners();
    }

    /**
     * Fetches the cart into a ShoppingCartListModel. A null response or a null item list leaves
     * the screen exactly as it was.
     */
    final void loadCart() {
        Map<String, Object> objs = new HashMap<>();
        String params = "userTicket=" + AppUtils.getUserId();

        JsonRequestTask request = new JsonRequestTask(this,
                "https://api.shop.example/store/get_shopping_cart_items",
                params, objs, AppUtils.cacheText,
                new ShoppingCartListModel());
        request.setLoadingListener(panelListener);
        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object o) {
                onCartLoaded((ShoppingCartListModel) o);
            }

            public void onCartLoaded(ShoppingCartListModel data) {
                if (data == null) {
                    return;
                }
                if (data.ShoppingCarts == null) {
                    return;
                }

                // An empty list shows the empty view and disables the pay button. A non-empty list
                // does the reverse.
                if (data.ShoppingCarts.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    payButton.setEnabled(true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    payButton.setEnabled(false);
                }

                // Cleared under the list's lock because totalListener and submitOrder iterate the
                // same list.
                synchronized (cartItems) {
                    cartItems.clear();
                }

                // Appends the server items, sorts them and notifies the adapter.
                addCartItems(data.ShoppingCarts);

                // The total is summed from the server list directly, which gives the same result
                // as summing cartItems after the refill.
                totalPrice = 0;
                synchronized (data.ShoppingCarts) {
                    for (int i = 0; i < data.ShoppingCarts.size(); i++) {
                        totalPrice += data.ShoppingCarts.get(i).Amount * data.ShoppingCarts.get(i).Price;
                    }
                }

                runOnUiThread(() -> updateTotalLabel());
            }

            private void updateTotalLabel() {
                totalText.setText("合计：" + priceFormat.format(totalPrice) + "元");
            }
        });
        request.start();
    }

    private void bindListeners() {
        tagPanel.setOnClickListener(this::onTagPanelCloseClick);

        tagSubmit.setOnClickListener(this::onTagSubmitClick);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });
        // Plays a scale-down animation on press and a scale-up on release. Returning false leaves
        // the event unconsumed, so the click listener above still fires.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchAnimation = AnimationUtils.loadAnimation(ShoppingCartActivity.this, R.anim.scale_down);
                    view.startAnimation(touchAnimation);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchAnimation = AnimationUtils.loadAnimation(ShoppingCartActivity.this, R.anim.scale_up);
                    view.startAnimation(touchAnimation);
                }
                int action = motionEvent.getAction();
                return false;
            }
        });

        payButton.setOnClickListener(this::onPayClick);
    }

    /**
     * Checks run in order. Any item with Amount 0 blocks the order and is named in the dialog.
     * Then a total of 0 or less, then a total under 300: 299.99 is refused and 300.00 passes. The
     * checks use totalPrice as of the last load or totalListener call.
     */
    private void submitOrder() {
        synchronized (cartItems) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).Amount == 0) {
                    AppUtils.showSimpleDialog(this, "购物车", "商品《" + cartItems.get(i).Name + "》购买数量为0，请移出购物车！");
                    return;
                }
            }
        }

        if (totalPrice <= 0) {
            AppUtils.showSimpleDialog(this, "购物车", "没有购买商品，无须支付。");
            return;
        }

        if (totalPrice < 300) {
            AppUtils.showSimpleDialog(this, "购物车", "支付订单总额小于300元，请选购更多的商品。（出于成本考虑，总额需要在300元以上，敬请理解。）");
            return;
        }

        Map<String, Object> objs = new HashMap<>();

        // The Guids are joined with commas and no trailing comma: items a, b and c give "a,b,c".
        String guids = "";
        synchronized (cartItems) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (i > 0) {
                    guids += ",";
                }

                guids += cartItems.get(i).Guid;
            }
        }

        String params = "userTicket=" + AppUtils.getUserId() + "&guids=" + guids;
        JsonRequestTask request = new JsonRequestTask(this,
                "https://api.shop.example/store/generate_order_from_shopping_cart",
                params, objs, AppUtils.cacheText,
                new ProcessResultModel());
        request.setLoadingListener(panelListener);
        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object o) {
                onOrderResult((ProcessResultModel) o);
            }

            // On success, Info carries the new order's guid, passed as the "guid" extra to
            // PaymentOrderActivity. Otherwise Info is shown as the message and the cart is
            // reloaded to match the server.
            public void onOrderResult(ProcessResultModel data) {
                if (data == null) {
                    return;
                }
                if (data.Result.equals("success")) {
                    Intent intent = new Intent(ShoppingCartActivity.this, PaymentOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("guid", data.Info);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    AppUtils.showSimpleDialog(ShoppingCartActivity.this, "购物车", data.Info);
                    loadCart();
                }
            }
        });
        request.start();
    }

    /**
     * Turns on the right-side delete menu and long-press dragging for the list.
     */
    private void setupRecyclerView() {
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setOnItemMenuClickListener(swipeListener);
        recyclerView.setSwipeItemMenuEnabled(true);
        recyclerView.setLongPressDragEnabled(true);
    }

    /**
     * Does nothing before initViews, or while the panel is already open, so a second call cannot
     * swap selectedItem in the middle of an edit. The input starts with the item's current note.
     */
    public void showTagPanel(ShoppingCartItemModel item) {
        if (tagPanel == null || tagPanel.getVisibility() == View.VISIBLE) {
            return;
        }

        selectedItem = item;

        tagTitle.setText(item.Name);
        tagInput.setText(item.Tag);

        Animation panelAnim = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
        tagPanel.startAnimation(panelAnim);
        tagPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the list if needed. The whole list is sorted after appending, so old and new items
     * end up in one order. The adapter is notified only once it exists.
     */
    public void addCartItems(List<ShoppingCartItemModel> list) {
        if (cartItems == null) {
            cartItems = new LinkedList<>();
        }

        cartItems.addAll(list);

        Collections.sort(cartItems, itemComparator);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until initViews has found the overlay, so a request started earlier cannot fail
     * here.
     */
    public void setLoadingVisible(boolean load) {
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(load ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the keyboard even when the panel is already gone. selectedItem is left set, but
     * showTagPanel overwrites it before the next edit.
     */
    public void hideTagPanel() {
        if (tagInput != null) {
            AppUtils.hideKeyboard(tagInput);
        }

        if (tagPanel == null || tagPanel.getVisibility() == View.GONE) {
            return;
        }

        Animation panelAnim = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
        tagPanel.startAnimation(panelAnim);
        tagPanel.setVisibility(View.GONE);
    }

    /**
     * The views are initialised before the login check so the dialog's screen is fully built. If
     * the user is not logged in, the dialog's button closes the screen through
     * finishAfterLoginPrompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        initViews();

        if (AppUtils.isLoggedIn() == false) {
            AppUtils.showAlertDialog(
                    this,
                    "购物车",
                    "请先用户登录以后再进入购物车哦！",
                    this::finishAfterLoginPrompt);
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key is consumed here and closes the screen with the same slide transition as the
     * on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reloads on every resume, so coming back from PaymentOrderActivity or any other screen shows
     * the server's current cart.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadCart();
    }
}
