/*
 * Shows one shop item passed in the launching intent and lets the user browse its images, compare
 * it on outside search pages, ask customer service and add a chosen quantity to the cart. onCreate
 * reads the item, and initViews binds views and fills the name and price from it. It then wires
 * the buttons and starts the image request, while onResume fetches price, stock and tag from the
 * server each time the screen comes to the front. Every request shares visibilityListener, so the
 * loading overlay follows whichever request is running. The purchase overlay is opened by the buy
 * button and closed by a tap on its background, the back key or a successful add.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.fragment.ShoppingImageFragment;
import com.zenvavex.coffeelife.model.ChoiceShoppingModel;
import com.zenvavex.coffeelife.model.PriceAmountModel;
import com.zenvavex.coffeelife.model.ShoppingImageListModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.QuantityView;
import com.zenvavex.coffeelife.views.TabShoppingContainerView;
import com.zenvavex.coffeelife.widget.FragmentListAdapter;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ShoppingDetailActivity extends BaseActivity {
    private ImageView backButton = null;
    ViewPager tabPager = null;
    TabShoppingContainerView tabContainer = null;
    ImageView customServiceButton = null;
    TextView tagText = null;
    TextView nameText = null;
    /**
     * Starts with the price from the intent's item and is overwritten by each price reply;
     * priceShimmer animates it from initViews until onDestroy.
     */
    ShimmerTextView priceView;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    /**
     * Set in onCreate from the ShoppingItem extra, and onCreate closes the screen when it is
     * missing; every request and every outside link reads its Guid or Name.
     */
    ChoiceShoppingModel shoppingItem = null;
    Shimmer priceShimmer;
    View taobaoButton = null;
    View jdButton = null;
    TextView storeText = null;
    LinearLayout purchaseLayout = null;
    RelativeLayout purchasePanel = null;
    TextView purchaseTitle = null;
    /**
     * Its maximum starts at the item's PurchaseNumber and is replaced by the server stock Amount
     * once loadPriceAmount answers.
     */
    QuantityView quantityView = null;
    View purchaseButton = null;
    View buyButton;
    View gotoButton;
    /**
     * Always two decimals with at least one integer digit, so 5 prints as 5.00 and 0.5 as 0.50.
     */
    DecimalFormat priceFormat = new DecimalFormat("##0.00");

    /**
     * Handed to every JsonRequestTask as its loading listener, so the overlay shows while a
     * request runs and hides when it ends.
     */
    BooleanCallback visibilityListener = new BooleanCallback() {
        @Override public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    /**
     * One row per image tab, holding the unselected icon at index 0 and the selected icon at 1; it
     * starts empty so onDestroy has nothing to recycle if the images never arrived.
     */
    Bitmap[][] shoppingImages = new Bitmap[0][];
    private final int[] tabTextColors = new int[] {
            R.color.health_theme_tab_textcolor_normal,
            R.color.health_theme_tab_textcolor_selected
    };

    /**
     * One ShoppingImageFragment per image path, replaced as a whole when the image list arrives.
     */
    Fragment[] fragments = new Fragment[0];

    /**
     * Opens the cart only for a logged-in user; otherwise shows a dialog and stays on this screen.
     */
    private void openCart(View view) {
        if (! AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "萤火精选", "请先用户登录以后再进入购物车哦！");
            return;
        }

        startActivity(new Intent(this, ShoppingCartActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Fetches the item's image list and, on reply, builds one pager page per image and ties the
     * tab strip to the pager.
     */
    private void loadShoppingImages(String shoppingGuid) {
        HashMap cache = new HashMap<>();
        String url = "http://api.shop.example/choices/get_shopping_images_by_guid";
        String parameter = "shoppingGuid=" + shoppingGuid;
        JsonRequestTask request = new JsonRequestTask<ShoppingImageListModel>(this,
                url, parameter, cache, AppUtils.cacheText, new ShoppingImageListModel());
        request.setLoadingListener(visibilityListener);
        ValueCallback callback = new ValueCallback() {
            // Keeps the outer activity so the callback can reach its views and fields.
            ShoppingDetailActivity activity = ShoppingDetailActivity.this;

            public void onImagesLoaded(ShoppingImageListModel model) {
                // A null reply leaves the pager empty and the tab strip as it was.
                if (model == null) {
                    return;
                }

                // Both arrays are sized from the same list so page i, fragment i and icon row i
                // line up; three images give three pages and a 3 by 2 icon table.
                activity.fragments = new Fragment[model.ImageList.size()];
                activity.shoppingImages = new Bitmap[model.ImageList.size()][2];

                for (int i = 0; i < model.ImageList.size(); i++) {
                    String imagePath = model.ImageList.get(i).ImagePath;
                    ShoppingImageFragment fragment = new ShoppingImageFragment();
                    fragment.setImagePath(imagePath);
                    activity.fragments[i] = fragment;
                    activity.shoppingImages[i][0] = AppUtils.loadRawBitmap(R.drawable.shopping_image_unselected);
                    activity.shoppingImages[i][1] = AppUtils.loadRawBitmap(R.drawable.shopping_image_selected);
                }

                FragmentListAdapter adapter = new FragmentListAdapter(activity.getSupportFragmentManager(),
                        activity.fragments);
                activity.tabPager.setAdapter(adapter);
                activity.tabContainer.setIcons(activity.shoppingImages, true);
                int width = activity.getResources().getDimensionPixelSize(R.dimen.tab_shopping_icon_width);
                int height = activity.getResources().getDimensionPixelSize(R.dimen.tab_shopping_icon_height);
                activity.tabContainer.setIconConfig(R.layout.tab_shopping_container_view, R.id.iv_tab_icon, width, height);
                activity.tabContainer.setVisibility(View.VISIBLE);
                activity.tabContainer.setViewPager(activity.tabPager);

                Intent intent = activity.getIntent();
                // Opens the page named by the intent's tab extra, or the first page when it is
                // absent; it is read only after the adapter is set, so the index has pages to land
                // on.
                activity.tabPager.setCurrentItem(intent.getIntExtra("tab", 0));
            }

            @Override public void update(Object model) {
                onImagesLoaded((ShoppingImageListModel) model);
            }
        };

        request.setCallback(callback);
        request.start();
    }

    /**
     * Sends the item's Guid, the amount and the user id to the cart endpoint and reports the
     * outcome in a dialog.
     */
    private void addToCart(int amount) {
        HashMap cache = new HashMap<>();
        String url = "http://api.shop.example/choices/add_to_shoppingcart";
        String parameter = "shoppingGuid=" + shoppingItem.Guid
                + "&amount=" + amount
                + "&userTicket=" + AppUtils.getUserId();
        JsonRequestTask request = new JsonRequestTask<String>(this,
                url, parameter, cache, AppUtils.cacheText, "");
        request.setLoadingListener(visibilityListener);
        ValueCallback callback = new ValueCallback() {
            ShoppingDetailActivity activity = ShoppingDetailActivity.this;

            public void onAddToCartResult(String result) {
                if (result == null) {
                    return;
                }

                String title = "萤火精选";
                String content;

                // Only the exact reply success closes the purchase panel; error and fail give a
                // generic failure message, and any other text is shown to the user as it came.
                if (result.equals("success")) {
                    activity.hidePurchasePanel();
                    content = "商品已加入购车，请前往购物车查看。";
                } else if (result.equals("error") || result.equals("fail")) {
                    content = "添加购物车失败！";
                } else {
                    content = result;
                }

                AppUtils.showSimpleDialog(activity, title, content);
            }

            @Override public void update(Object result) {
                onAddToCartResult((String) result);
            }
        };

        request.setCallback(callback);
        request.start();
    }

    /**
     * Rejects a quantity below 1 with a dialog before any request is made, so zero never reaches
     * addToCart.
     */
    private void onAddClick(View view) {
        int quantity = quantityView.getQuantity();

        if (quantity < 1) {
            AppUtils.showSimpleDialog(this, "萤火精选", "添加购物车的数量不能小于1！");
            return;
        }

        addToCart(quantity);
    }

    private void onPurchaseBackgroundClick(View view) {
        hidePurchasePanel();
    }

    /**
     * Login is checked here, before the panel opens; addToCart itself does not check it.
     */
    private void onBuyClick(View view) {
        if (! AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "萤火精选", "请先用户登录以后再将商品加入购物车哦！");
            return;
        }

        showPurchasePanel();
    }

    /**
     * Opens an in-app web page searching an outside store for the item's name, with sharing turned
     * off; onTaobaoClick differs only in the search address and title.
     */
    private void onJdCompareClick(View view) {
        String url = "https://so.m.jd.com/ware/search.action?searchFrom=home&sf=15&as=0&keyword="
                + shoppingItem.Name;

        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "京东比价");
        bundle.putBoolean("isShowOfShare", false);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void onTaobaoClick(View view) {
        String url = "https://list.tmall.com/search_product.htm?type=p&vmarket=&q="
                + shoppingItem.Name;

        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "天猫比价");
        bundle.putBoolean("isShowOfShare", false);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Needs a login because the service page address carries both the user id and the item Guid,
     * joined by a comma.
     */
    private void onCustomServiceClick(View view) {
        if (! AppUtils.isLoggedIn()) {
            AppUtils.showSimpleDialog(this, "萤火精选", "请先用户登录以后再进行客服咨询哦！");
            return;
        }

        String url = "http://api.shop.example/choices/custom_service/" + AppUtils.getUserId()
                + "," + shoppingItem.Guid;

        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "客服咨询");
        bundle.putBoolean("isShowOfShare", false);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Starts a new shimmer when none is running and cancels the running one otherwise, so each
     * call flips the state; initViews calls it once to start it.
     */
    private void toggleShimmer() {
        if (priceView == null) {
            return;
        }

        if (priceShimmer != null && priceShimmer.isAnimating()) {
            priceShimmer.cancel();
        } else {
            priceShimmer = new Shimmer();
            priceShimmer.start(priceView);
        }
    }

    /**
     * Needs shoppingItem set, since the name, price and quantity limit come from it; the stock
     * text shows 0 until loadPriceAmount answers.
     */
    private void initViews() {
        backButton = (ImageView)findView(R.id.activity_shopping_detail_back);
        nameText = (TextView)findView(R.id.activity_shopping_detail_name);
        nameText.setText(shoppingItem.Name);
        priceView = findView(R.id.activity_shopping_detail_price);
        priceView.setText(priceFormat.format(shoppingItem.Price));
        toggleShimmer();
        loadingImage = (ImageView)findView(R.id.activity_shopping_detail_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout)findView(R.id.activity_shopping_detail_loadingLayout);
        tabPager = (ViewPager)findView(R.id.activity_shopping_detail_tab_pager);
        tabContainer = (TabShoppingContainerView)findView(R.id.activity_shopping_detail_tab_container);
        taobaoButton = findView(R.id.activity_shopping_detail_taobao);
        jdButton = findView(R.id.activity_shopping_detail_jd);
        purchaseLayout = findView(R.id.activity_shopping_detail_purchase_parent_layout);
        // The purchase overlay starts hidden; showPurchasePanel and hidePurchasePanel both decide
        // what to do from this visibility.
        purchaseLayout.setVisibility(View.GONE);
        purchasePanel = findView(R.id.activity_shopping_detail_purchase_panel);
        purchaseTitle = findView(R.id.activity_shopping_detail_purchase_title);
        quantityView = findView(R.id.activity_shopping_detail_purchase_quantity);
        purchaseButton = findView(R.id.activity_shopping_detail_purchase_btn);
        buyButton = findView(R.id.activity_shopping_detail_buy);
        gotoButton = findView(R.id.activity_shopping_detail_goto);
        storeText = findView(R.id.activity_shopping_detail_store);
        tagText = findView(R.id.activity_shopping_detail_tag);
        quantityView.setMaxQuantity(shoppingItem.PurchaseNumber);
        storeText.setText("库存：0 件");
        customServiceButton = findView(R.id.activity_shopping_detail_custom_service);
        applyTransparentBar(ThemeManager.getInstance());

        // Listeners are bound only after every view is found, and the image request starts last,
        // when tabPager and tabContainer are ready for its reply.
        bindListeners();
        loadShoppingImages(shoppingItem.Guid);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Apply touch feedback.
        AppUtils.applyTouchEffect((View)backButton);
        AppUtils.applyTouchEffect((View)customServiceButton);

        customServiceButton.setOnClickListener(view -> {
            onCustomServiceClick(view);
        });

        taobaoButton.setOnClickListener(view -> {
            onTaobaoClick(view);
        });

        jdButton.setOnClickListener(view -> {
            onJdCompareClick(view);
        });

        buyButton.setOnClickListener(view -> {
            onBuyClick(view);
        });

        purchaseLayout.setOnClickListener(view -> {
            onPurchaseBackgroundClick(view);
        });

        purchaseButton.setOnClickListener(view -> {
            onAddClick(view);
        });

        gotoButton.setOnClickListener(view -> {
            openCart(view);
        });
    }

    /**
     * Called from onResume, so price, stock and tag are fetched again each time the screen comes
     * to the front.
     */
    private void loadPriceAmount() {
        HashMap cache = new HashMap<>();
        String url = "http://api.shop.example/choices/get_shopping_price_amount_by_guid";
        String parameter = "shoppingGuid=" + shoppingItem.Guid;
        JsonRequestTask request = new JsonRequestTask<PriceAmountModel>(this,
                url, parameter, cache, AppUtils.cacheText, new PriceAmountModel());
        request.setLoadingListener(visibilityListener);
        ValueCallback callback = new ValueCallback() {
            ShoppingDetailActivity activity = ShoppingDetailActivity.this;

            public void onPriceLoaded(PriceAmountModel model) {
                if (model == null) {
                    return;
                }

                // Drops a reply that belongs to a different item Guid.
                if (! model.Guid.equals(activity.shoppingItem.Guid)) {
                    return;
                }

                // A negative Amount leaves the stock text as it was, but still becomes the
                // quantity limit below and disables buying.
                if (model.Amount >= 0) {
                    activity.storeText.setText("库存：" + model.Amount + " 件");
                }

                activity.priceView.setText(activity.priceFormat.format(model.Price));

                if (model.Tag != null && model.Tag.trim().length() != 0) {
                    activity.tagText.setText("备注：" + model.Tag);
                }

                activity.quantityView.setMaxQuantity(model.Amount);
                // Buying is allowed only with stock: an Amount of 0 or less disables the button,
                // and an Amount of 3 enables it with a limit of 3.
                activity.buyButton.setEnabled(model.Amount > 0);
            }

            @Override public void update(Object model) {
                onPriceLoaded((PriceAmountModel) model);
            }
        };

        request.setCallback(callback);
        request.start();
    }

    /**
     * Returns early while the loading layout is not yet bound.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing if the overlay is already visible, so a second tap does not replay the show
     * animations; the outer layout and the inner panel each get their own animation, loaded with
     * MainActivity's instance as context.
     */
    public void showPurchasePanel() {
        if (purchaseLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        purchaseLayout.setVisibility(View.VISIBLE);
        Animation layoutAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.weather_layout_show_animation);
        purchaseLayout.startAnimation(layoutAnimation);
        Animation panelAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.weather_show_animation);
        purchasePanel.startAnimation(panelAnimation);
    }

    /**
     * The hide animations start and the layout is set GONE in the same call; the early return
     * keeps a second hide from running them again.
     */
    public void hidePurchasePanel() {
        if (purchaseLayout.getVisibility() == View.GONE) {
            return;
        }

        Animation layoutAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.weather_layout_hide_animation);
        purchaseLayout.startAnimation(layoutAnimation);
        Animation panelAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.weather_hide_animation);
        purchasePanel.startAnimation(panelAnimation);
        purchaseLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        shoppingItem = (ChoiceShoppingModel)bundle.getSerializable("ShoppingItem");
        // Without the item the screen closes before any layout is set, so initViews never runs
        // against a null item.
        if (shoppingItem == null) {
            finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        setContentView(R.layout.activity_shopping_detail);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each icon is recycled after a 600 ms delay rather than at once; with three tabs this
        // schedules six recycles.
        for (int i = 0; i < shoppingImages.length; i++) {
            for (int j = 0; j < shoppingImages[i].length; j++) {
                AppUtils.recycleBitmapDelayed(shoppingImages[i][j], 600);
            }
        }
        // Stops the shimmer started in initViews.
        if (priceShimmer != null)
            priceShimmer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open purchase panel and keeps the screen; only a second back
        // finishes it, with the same slide as the back button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (purchaseLayout != null
                    && purchaseLayout.getVisibility() == View.VISIBLE) {
                hidePurchasePanel();
                return true;
            }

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

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate.
        loadPriceAmount();
    }
}
