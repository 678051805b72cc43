/*
 * Shows the signed-in user's own image posts in a two-column staggered grid, with pull-to-refresh
 * for newer items, load-more for older ones, and per-status counts fetched again on every resume.
 * initViews finds the views, starts the first page when the list is empty and wires the listeners.
 * Each page request sends a direction and a boundary timestamp taken from the current list, and
 * its callback merges the results into beautyList, re-sorts it and notifies the adapter, which
 * renders that same list object. Results from the preview screen rename or drop one entry matched
 * by Guid, and most list reads and writes lock on beautyList itself.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenvavex.coffeelife.adapter.ImageBeautyAdapter;
import com.zenvavex.coffeelife.widget.OnItemClickListener;
import com.zenvavex.coffeelife.widget.VideoListType;
import com.zenvavex.coffeelife.widget.RecyclerItemTouchListener;
import com.zenvavex.coffeelife.model.ImageBeautyListModel;
import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.model.MyVideoStatusListModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ImageBeautyComparator;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyImageBeautyWorksActivity extends BaseActivity {
    private ImageView backButton = null;
    ImageView loadingView = null;
    LinearLayout loadingLayout = null;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageBeautyAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Sort order applied after every insert; getBoundaryDate treats index 0 as the newest item and
     * the last element as the oldest, so it depends on the order this comparator produces.
     */
    private ImageBeautyComparator comparator = new ImageBeautyComparator();

    View statusBar = null;

    View uploadButton = null;

    private TextView nicknameView = null;
    private TextView telephoneView = null;
    ImageView headImage = null;

    TextView totalCountView = null;
    TextView checkOkCountView = null;

    /**
     * Backing list handed to the adapter by reference, so it must be changed in place rather than
     * replaced once the adapter exists, or notifyDataSetChanged would not show the change.
     */
    LinkedList<ImageBeautyModel> beautyList = new LinkedList<ImageBeautyModel>();

    /**
     * A logged-out user only gets a dialog; otherwise the upload screen opens with a right-to-left
     * slide.
     */
    private void onUploadClick(View view) {
        if (AppUtils.isLoggedIn() == false) {
            AppUtils.showSimpleDialog(this, "上传唯美图提示", "请先用户登录以后再进行唯美图上传哦！");
            return;
        }
        Intent intent = new Intent(MyImageBeautyWorksActivity.this, UploadImageBeautyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void onBeautyListLoaded(ImageBeautyListModel model) {
        // Ends whichever gesture is running before the result is checked, so the spinner stops
        // even when the model or its VideoList is null.
        if (refreshLayout.isRefreshing() == true) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        if (model == null) {
            return;
        }

        if (model.VideoList == null) {
            return;
        }

        // Both refresh and load-more results are appended here; the sort inside insertBeauties
        // then moves newer items to the front.
        addBeauties(model.VideoList);
    }

    private void showStatusCounts(MyVideoStatusListModel model) {
        if (model == null) {
            return;
        }

        if (model.my_videos_number == null) {
            return;
        }

        // total sums Count over every status row, while checkOk takes the Count of the row whose
        // CheckStatus equals the fixed status string; e.g. rows (3, other) and (5, matching) give
        // "8 个" and "5 个". A null model or row list leaves both labels untouched.
        int total = 0;
        int checkOk = 0;

        for (int i = 0; i < model.my_videos_number.size(); ++i) {
            total += model.my_videos_number.get(i).Count;
            if (model.my_videos_number.get(i).CheckStatus.equals("审核通过")) {
                checkOk = model.my_videos_number.get(i).Count;
            }
        }

        totalCountView.setText(total + " 个");
        checkOkCountView.setText(checkOk + " 个");
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        // Asks for items older than the current oldest one, using its CreateTime minus one second
        // as the cutoff.
        requestBeauties("backward", dateFormat.format(getBoundaryDate(false)));
    }

    private void requestBeauties(String direction, String timestamp) {
        // Paging requests never show the full-screen loading overlay; the refresh layout shows its
        // own indicator.
        requestBeautyList(direction, timestamp, false);
    }

    private void requestBeautyList(String direction, String timestamp, boolean display_loading) {
        HashMap<String, String> headers = new HashMap<String, String>();

        // Every value goes through encodeFormValue so that an & or = inside the user id or
        // timestamp cannot split the form fields.
        String body = "query_direction=" + encodeFormValue(direction) + "&userTicket=" + encodeFormValue(AppUtils.getUserId()) + "&publish_time=" + encodeFormValue(timestamp);
        JsonRequestTask<ImageBeautyListModel> request = new JsonRequestTask<ImageBeautyListModel>(MainActivity.getInstance(), "http://api.coffeeapp.example/imagebeauty/get_my_image_list", body, headers, AppUtils.cacheText, new ImageBeautyListModel());
        // Only the first page passes true here, so only it toggles the overlay through
        // loadingListener.
        if (display_loading == true) {
            request.setLoadingListener(loadingListener);
        }
        request.setCallback(new ValueCallback<ImageBeautyListModel>() {
            @Override
            public void update(ImageBeautyListModel model) {
                // May receive null, which onBeautyListLoaded tolerates after stopping the spinner.
                onBeautyListLoaded(model);
            }
        });
        request.start();
    }

    private static String encodeFormValue(String value) {
        try {
            // String.valueOf turns a null into the text "null" instead of throwing; the unencoded
            // fallback is used only if the UTF-8 encoding is reported unsupported.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    // newest item time + 1s for refreshing, oldest item time - 1s for loading more
    private Date getBoundaryDate(boolean is_new) {
        // An empty list falls back to the current time. Example: with items from 12:00:00 down to
        // 09:30:00, refresh sends 12:00:01 and load-more sends 09:29:59.
        if (beautyList == null || beautyList.size() == 0) {
            return Calendar.getInstance().getTime();
        }

        // Holding the lock keeps the size read and the get consistent with concurrent inserts or
        // removals.
        synchronized (beautyList) {
            if (is_new == true) {
                return new Date(beautyList.get(0).CreateTime.getTime() + 1000);
            } else {
                return new Date(beautyList.get(beautyList.size() - 1).CreateTime.getTime() - 1000);
            }
        }
    }

    private void initViews() {
        backButton = (ImageView)findView(R.id.activity_my_image_beauty_works_back);
        headImage = (ImageView)findView(R.id.activity_my_image_beauty_works_head_image);
        AppUtils.showHeadImage(headImage);
        loadingView = (ImageView)findView(R.id.activity_my_image_beauty_works_loading);
        AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout)findView(R.id.activity_my_image_beauty_works_loadingLayout);
        statusBar = (View)findView(R.id.activity_my_image_beauty_works_statusbar);
        // Sizes the spacer view to the status bar height so content starts below the transparent
        // bar; requestLayout applies the changed params.
        statusBar.getLayoutParams().height = AppUtils.statusBarHeight;
        statusBar.requestLayout();
        nicknameView = (TextView)findView(R.id.activity_my_image_beauty_works_nickname);
        telephoneView = (TextView)findView(R.id.activity_my_image_beauty_works_telephone);
        totalCountView = (TextView)findView(R.id.activity_my_image_beauty_works_total_count);
        checkOkCountView = (TextView)findView(R.id.activity_my_image_beauty_works_checkok_count);

        refreshLayout = (RefreshLayout)findView(R.id.activity_my_image_beauty_works_pullrefresh);
        recyclerView = (RecyclerView)findView(R.id.activity_my_image_beauty_works_recyclerview);
        // layoutManager, beautyList and adapter are created only when absent, so a repeated
        // initViews reuses them and the adapter keeps the same list.
        if (layoutManager == null) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        if (beautyList == null) {
            beautyList = new LinkedList<ImageBeautyModel>();
        }

        if (adapter == null) {
            adapter = new ImageBeautyAdapter(this, beautyList, VideoListType.MyWorks);
        }
        recyclerView.setAdapter(adapter);
        uploadButton = (View)findView(R.id.activity_my_image_beauty_works_upload);

        // Only an empty list triggers the first page, so returning to a filled list does not
        // refetch it.
        if (beautyList.size() == 0) {
            loadFirstPage();
        }

        UltimateBar.newTransparentBuilder().statusColor(0x00000000).statusAlpha(100).applyNav(true).navColor(0x00000000).navAlpha(100).build(this).apply();

        if (UserInfoModel.getInstance().IsLogined == true) {
            String telephone = "";
            // Masks the middle of the number: first three characters, four asterisks, then
            // everything from index 7; e.g. 12345678901 becomes 123****8901. Numbers of seven
            // characters or fewer show an empty value.
            if (UserInfoModel.getInstance().Telephone.length() > 7) {
                telephone = UserInfoModel.getInstance().Telephone.substring(0, 3) + "****" + UserInfoModel.getInstance().Telephone.substring(7, UserInfoModel.getInstance().Telephone.length());
            }
            nicknameView.setText("昵称：" + UserInfoModel.getInstance().NickName);
            telephoneView.setText("手机：" + telephone);
        }
        bindListeners();
    }

    private void loadFirstPage() {
        // Fetches backward from the current time with the loading overlay shown.
        requestBeautyList("backward", dateFormat.format(Calendar.getInstance().getTime()), true);
    }

    private void requestStatusCounts() {
        HashMap<String, String> headers = new HashMap<String, String>();

        String body = "userTicket=" + encodeFormValue(AppUtils.getUserId());
        // Runs from onResume, so the counts are reloaded each time the screen comes back, for
        // example after uploading or deleting in another screen.
        JsonRequestTask<MyVideoStatusListModel> request = new JsonRequestTask<MyVideoStatusListModel>(MainActivity.getInstance(), "http://api.coffeeapp.example/imagebeauty/get_my_image_beauty_number_by_guid", body, headers, AppUtils.cacheText, new MyVideoStatusListModel());
        request.setLoadingListener(loadingListener);
        request.setCallback(new ValueCallback<MyVideoStatusListModel>() {
            @Override
            public void update(MyVideoStatusListModel model) {
                showStatusCounts(model);
            }
        });
        request.start();
    }

    private void bindListeners() {
        final MyImageBeautyWorksActivity activity = this;
        uploadButton.setOnClickListener(view -> onUploadClick(view));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh fetches forward from one second after the newest item.
                requestBeauties("forward", dateFormat.format(getBoundaryDate(true)));
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        // Plays a shrink on press and a grow on release; returning false lets the click listener
        // still run.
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

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores rapid repeat taps so the preview screen is not opened twice.
                if (AppUtils.isDoubleClick() == true) {
                    return;
                }

                // The item comes from the tapped view's tag rather than from position; a view with
                // no tag does nothing.
                ImageBeautyModel item = (ImageBeautyModel)view.getTag();
                if (item == null) {
                    return;
                }


                Intent intent = new Intent(MyImageBeautyWorksActivity.this, MyImageBeautyPreviewActivity.class);
                intent.putExtra("BeautyItem", (Parcelable)item);
                // onActivityResult dispatches on the result code only, not on this request code.
                startActivityForResult(intent, 600);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    // datas public methods
    public void addBeauties(List<ImageBeautyModel> beautyList) {
        insertBeauties(beautyList, true);
    }

    /**
     * The parameter shadows the field, so this.beautyList is the displayed list. Prepending one by
     * one reverses the incoming order, but the sort afterwards sets the final order either way;
     * the adapter is notified after the lock is released.
     */
    public void insertBeauties(List<ImageBeautyModel> beautyList, boolean add_to_end) {
        if (this.beautyList == null) {
            this.beautyList = new LinkedList<ImageBeautyModel>();
        }

        synchronized (this.beautyList) {
            if (add_to_end == false) {
                for (ImageBeautyModel model : beautyList) {
                    this.beautyList.addFirst(model);
                }
            } else {
                this.beautyList.addAll(beautyList);
            }

            Collections.sort(this.beautyList, comparator);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // for setLoadingVisible
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // UpdatedTitle is split on commas: the first part selects the entry by Guid and the second
        // becomes its Name, e.g. "abc,Morning" renames entry abc. Fewer than two parts returns
        // without changes, and only the first matching entry is renamed.
        if (resultCode == 68) {
            if (adapter != null && beautyList != null) {
                String item_new_title = intent.getStringExtra("UpdatedTitle");
                String[] temp = item_new_title.split(",");
                if (temp.length < 2) {
                    return;
                }

                synchronized (beautyList) {
                    for (int i = 0; i < beautyList.size(); ++i) {
                        if (beautyList.get(i).Guid.equals(temp[0])) {
                            beautyList.get(i).Name = temp[1];
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 43) {
            if (adapter != null && beautyList != null) {
                // Removes only the first entry whose Guid equals the DeleteVideo extra; the loop
                // stops right after removal, so the shifted indexes are never read.
                String deleted_guid = intent.getStringExtra("DeleteVideo");
                synchronized (beautyList) {
                    for (int i = 0; i < beautyList.size(); ++i) {
                        if (beautyList.get(i).Guid.equals(deleted_guid)) {
                            beautyList.remove(i);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    public void setLoadingVisible(boolean visible) {
        // Calls arriving before initViews has found the layout are ignored.
        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);

        setContentView(R.layout.activity_my_image_beauty_works);
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button: finish with the reverse slide and consume the
        // event.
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
    protected void onResume() {
        super.onResume();
        // Status counts are refreshed on every resume, the list itself only on first load or user
        // gestures.
        requestStatusCounts();
    }

    // datas
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the last press animation; replaced on every down and up event.
     */
    Animation animation = null;
}
