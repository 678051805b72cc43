/*
 * Shows the user's saved addresses in a swipeable list, where a row can be picked, deleted from a
 * right-swipe menu, or added through NewAddressActivity, and can optionally reassign an order's
 * delivery address. onCreate reads orderGuid and selectedAddressGuid from the intent extras,
 * builds the views and sets needsReload so that onResume fetches the list. Later reloads follow a
 * successful delete, or a result from another screen that reports a change. Fetched rows are
 * marked selected by matching selectedAddressGuid, put into the shared addressList, sorted with
 * AddressComparator and pushed to the adapter. All three server requests report their busy state
 * to setLoadingVisible through loadingCallback.
 */
package com.zenvavex.coffeelife;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavex.coffeelife.adapter.AddressAdapter;
import com.zenvavex.coffeelife.model.AddressItemModel;
import com.zenvavex.coffeelife.model.AddressListModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.SpacingItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AddressListActivity extends BaseActivity
{
    private ImageView backButton = null;
    /**
     * Created once in initViews around the same addressList instance, so it sees every in-place
     * change after notifyDataSetChanged.
     */
    AddressAdapter adapter = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;

    View addAddressButton = null;
    /**
     * The single list behind the adapter; it is cleared and refilled rather than replaced, so the
     * adapter's reference stays valid.
     */
    LinkedList<AddressItemModel> addressList = null;
    AddressComparator sortComparator = new AddressComparator(this);

    /**
     * Empty means the screen is only for browsing; non-empty means tapping a row also moves that
     * order to the tapped address.
     */
    String orderGuid = "";
    /**
     * Kept across reloads so the highlighted row survives a refresh of the list.
     */
    String selectedAddressGuid = "";

    /**
     * Set by onCreate and onActivityResult and consumed by onResume, so the list is fetched when
     * the screen returns to the foreground only if something may have changed.
     */
    boolean needsReload = false;

    SwipeRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Gives every row one right-side delete item, 60 dp wide and as tall as the row.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator()
    {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType)
        {
            int width = AppUtils.dpToPx(60);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(AddressListActivity.this);
            deleteItem.setText("删除");
            deleteItem.setBackground(R.drawable.round_red_corner);
            deleteItem.setTextColor(Color.parseColor("#ffffff"));
            deleteItem.setWidth(width).setHeight(height);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener()
    {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position)
        {
            // Ask for confirmation before deleting; both buttons close the swipe menu
            AppUtils.showTwoButtonDialog(AddressListActivity.this, "删除地址", "是否确认删除该地址？", "确认", (dialog, which) ->
            {
                menuBridge.closeMenu();
                try
                {
                    // The swipe position indexes addressList directly; any exception, such as a
                    // position no longer in the list after a reload, is swallowed and no delete
                    // request is sent.
                    deleteAddress(addressList.get(position).Guid);
                }
                catch (Exception ex)
                {
                }
            }, "取消", (dialog, which) -> menuBridge.closeMenu());

            menuBridge.getDirection();
            menuBridge.getPosition();
        }
    };

    Animation animation = null;

    /**
     * Shared by every request in this activity so that each one shows and hides the same overlay.
     */
    BooleanCallback loadingCallback = new BooleanCallback()
    {
        @Override
        public void onToggle(boolean isLoading)
        {
            setLoadingVisible(isLoading);
        }
    };

    private void openNewAddress(View v)
    {
        Intent stt = new Intent(this, NewAddressActivity.class);
        // Request code 123 is the one onActivityResult checks to decide whether a new address was
        // saved.
        startActivityForResult(stt, 123);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Posts the user ticket and the address guid. Only the exact response "success" shows a toast
     * and refetches the whole list; a null or any other response leaves the list as it is, with no
     * message.
     */
    private void deleteAddress(String addressGuid)
    {
        String url = "http://service.example/addressmanager/delete_the_address";
        HashMap<String, String> headers = new HashMap<String, String>();
        String body = "userTicket=" + AppUtils.getUserId() + "&guid=" + addressGuid;
        JsonRequestTask deleteRequest = new JsonRequestTask<String>(AddressListActivity.this, url, body, headers, AppUtils.cacheText, "");
        deleteRequest.setLoadingListener(loadingCallback);
        deleteRequest.setCallback(new ValueCallback<String>()
        {
            @Override
            public void update(String json)
            {
                if(json == null)
                    return;

                if(json.equals("success"))
                {
                    AppUtils.showToast((CharSequence) "删除地址成功");
                    loadAddressList();
                }
            }
        });
        deleteRequest.start();
    }

    /**
     * Called only when orderGuid is non-empty. The exact response "success" closes the screen with
     * the back slide animation; any other non-null response is shown to the user as dialog text.
     */
    private void updateOrderAddress(String addressGuid)
    {
        String url = "http://service.example/fireflychoices/update_order_address";
        HashMap<String, String> headers = new HashMap<String, String>();
        String body = "userTicket=" + AppUtils.getUserId() + "&addressGuid=" + addressGuid + "&orderGuid=" + orderGuid;
        JsonRequestTask updateRequest = new JsonRequestTask<String>(AddressListActivity.this, url, body, headers, AppUtils.cacheText, "");
        updateRequest.setLoadingListener(loadingCallback);
        updateRequest.setCallback(new ValueCallback<String>()
        {
            @Override
            public void update(String json)
            {
                if(json == null)
                    return;

                if(json.equals("success"))
                {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                else
                    AppUtils.showSimpleDialog(AddressListActivity.this, "修改订单地址", json);
            }
        });
        updateRequest.start();
    }

    /**
     * Must run after setContentView, because every findView call looks up the inflated layout. The
     * null checks keep the layout manager, list and adapter from being recreated.
     */
    private void initViews()
    {
        backButton = (ImageView) findView(R.id.activity_address_list_back);
        loadingImage = (ImageView) findView(R.id.activity_address_list_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_address_list_loadingLayout);

        recyclerView = (SwipeRecyclerView) findView(R.id.activity_address_list_list);
        if(layoutManager == null)
        {
            // A single-column vertical staggered grid, which behaves as a plain vertical list.
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(8)));

        // Registers the swipe menu and click listeners on the SwipeRecyclerView before setAdapter
        // is called below.
        initRecyclerListeners();


        addAddressButton = (View) findView(R.id.activity_address_list_add_address);

        if(addressList == null)
            addressList = new LinkedList<AddressItemModel>();

        if(adapter == null)
            adapter = new AddressAdapter(this, addressList);
        recyclerView.setAdapter(adapter);


        applyTransparentBar(ThemeManager.getInstance());

        initClickListeners();
    }

    private void initRecyclerListeners()
    {
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);
        // Enables swiping to open the delete menu and long-press dragging of rows.
        recyclerView.setSwipeItemMenuEnabled(true);
        recyclerView.setLongPressDragEnabled(true);

        recyclerView.setOnItemClickListener(new OnItemClickListener()
        {
            // Clears IsSelected on every row, marks the tapped row and records its Guid so that
            // the next reload keeps it highlighted, then redraws the whole list. When orderGuid is
            // set it also sends the order update immediately, which closes the screen on success.
            @Override
            public void onItemClick(View view, int adapterPosition)
            {
                if(adapterPosition < 0 && adapterPosition > addressList.size() - 1)
                    return;

                try
                {
                    // Any exception from the lookup or from the updates below is swallowed, so a
                    // bad tap does nothing.
                    AddressItemModel addressModel = addressList.get(adapterPosition);
                    if(addressModel == null)
                        return;

                    synchronized (addressList)
                    {
                        for (int i = 0; i < addressList.size(); i++)
                        {
                            addressList.get(i).IsSelected = false;
                        }
                    }

                    selectedAddressGuid = addressModel.Guid;
                    addressModel.IsSelected = true;

                    if(adapter != null)
                        adapter.notifyDataSetChanged();

                    if(orderGuid.length() > 0)
                        updateOrderAddress(addressModel.Guid);
                }
                catch (Exception ex)
                {
                }
            }
        });
    }

    private void initClickListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        backButton.setOnTouchListener(new View.OnTouchListener()
        {
            // Scales the button down on press and back up on release; returning false lets the
            // click listener above still receive the gesture.
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    animation = AnimationUtils.loadAnimation(AddressListActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    animation = AnimationUtils.loadAnimation(AddressListActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                }
                return false;
            }
        });



        addAddressButton.setOnClickListener(v -> openNewAddress(v));
    }

    /**
     * Fetches every address for the current user. A null response or a null AddressList leaves the
     * current rows untouched.
     */
    final void loadAddressList()
    {
        String url = "http://service.example/addressmanager/get_address_list";
        HashMap<String, String> headers = new HashMap<String, String>();
        String body = "userTicket=" + AppUtils.getUserId();
        JsonRequestTask<AddressListModel> addressListRequest = new JsonRequestTask<AddressListModel>(AddressListActivity.this, url, body, headers, AppUtils.cacheText, new AddressListModel());
        addressListRequest.setLoadingListener(loadingCallback);
        addressListRequest.setCallback(new ValueCallback<AddressListModel>() {
            @Override
            public void update(AddressListModel data)
            {
                if(data == null)
                    return;

                if(data.AddressList == null)
                    return;

                synchronized (addressList)
                {
                    // Emptied before addAddresses appends, so the call replaces the contents
                    // instead of adding duplicates.
                    addressList.clear();
                }

                // Resets every selection flag and then marks only rows whose Guid equals
                // selectedAddressGuid; if none match, no row is highlighted.
                for (int i = 0; i < data.AddressList.size(); i++)
                {
                    data.AddressList.get(i).IsSelected = false;
                }

                for (int i = 0; i < data.AddressList.size(); i++)
                {
                    if (data.AddressList.get(i).Guid.equals(selectedAddressGuid))
                        data.AddressList.get(i).IsSelected = true;
                }

                addAddresses(data.AddressList);
            }
        });
        addressListRequest.start();
    }

    /**
     * Appends the models and re-sorts the whole list with AddressComparator before redrawing. Its
     * only caller in this file clears the list first; calling it on its own would append to the
     * rows already there.
     */
    public void addAddresses(List<AddressItemModel> models)
    {
        if(addressList == null)
            addressList = new LinkedList<AddressItemModel>();

        addressList.addAll(models);

        Collections.sort(addressList, sortComparator);

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before initViews has found the overlay; hidden uses GONE, so the overlay takes
     * no layout space.
     */
    public void setLoadingVisible(boolean visible)
    {
        if(loadingLayout == null)
            return;

        if(visible)
            loadingLayout.setVisibility(View.VISIBLE);
        else
            loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Marks a reload in two cases: request and result codes both 111, or both 123 (the code
     * openNewAddress uses). In each case the boolean "result" extra must also be true. The reload
     * itself happens in the onResume that follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 111)
        {
            if (requestCode == 111) {
                Boolean result = data.getBooleanExtra("result", false);
                if(result) {
                    needsReload = true;
                }
            }
        }
        else if(requestCode == 123 && resultCode == 123)
        {
            Boolean result = data.getBooleanExtra("result", false);
            if(result) {
                needsReload = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reset before reading the extras, so a launch without "orderGuid" always starts in
        // browse-only mode.
        orderGuid = "";
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if (extras.containsKey("orderGuid")) {
                orderGuid = extras.getString("orderGuid");
            }
            if (extras.containsKey("selectedAddressGuid")) {
                selectedAddressGuid = extras.getString("selectedAddressGuid");
            }
        }

        setContentView(R.layout.activity_address_list);
        initViews();

        // Makes the first onResume fetch the list.
        needsReload = true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key so that leaving uses the same slide animation as the on-screen
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The flag is cleared after the request starts, so later resumes do not refetch unless
        // something sets it again.
        if(needsReload)
        {
            loadAddressList();
            needsReload = false;
        }
    }
}
