/*
 * Shows a two-column staggered grid of ranked short videos that is fetched once when the screen
 * opens. onCreate calls initViews before loadRank, and the order matters because the request
 * callback uses refreshLayout and the adapter that initViews creates. The callback finishes any
 * refresh state and then passes the parsed list to addVideos. addVideos changes videoList, the
 * same list the VideoAdapter reads, and then has the adapter redraw on the UI thread. Tapping a
 * card opens VideoPreviewActivity with that card's VideoModel.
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
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenvavex.coffeelife.widget.OnItemClickListener;
import com.zenvavex.coffeelife.widget.VideoListType;
import com.zenvavex.coffeelife.widget.RecyclerItemTouchListener;
import com.zenvavex.coffeelife.widget.VideoAdapter;
import com.zenvavex.coffeelife.model.VideoListModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ImageHelper;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LittleVideoRankActivity extends BaseActivity {

    private ImageView backButton = null;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageHelper imageHelper = new ImageHelper();

    /**
     * The adapter is built on this same list object, so changing it in place and calling
     * notifyDataSetChanged is how new items reach the grid.
     */
    LinkedList<VideoModel> videoList = new LinkedList<VideoModel>();
    ImageView loadingView = null;
    LinearLayout loadingLayout = null;
    TextView titleView = null;
    RefreshLayout refreshLayout;
    View tipView = null;
    Animation scaleAnimation = null;

    /**
     * Only attached when loadVideoRank is asked to show loading, so the request's busy state
     * drives the loading overlay.
     */
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean isLoading) {
            setLoadingVisible(isLoading);
        }
    };

    private void showRankTip(View v) {
        AppUtils.showSimpleDialog(this, "排行榜", "排行榜中只显示综合下载量最高的前100个视频哦");
    }

    /**
     * Builds a request with an empty parameter map that parses its reply into a VideoListModel,
     * then starts it with startDelayed instead of running it at once.
     */
    private void loadVideoRank(boolean showLoading) {
        HashMap<String, String> param = new HashMap<String, String>();
        JsonRequestTask request = new JsonRequestTask<VideoListModel>(this,
                "http://multinetwork.videosite.example/multinetwork/get_video_list_rank", "", param, AppUtils.cacheText,
                new VideoListModel());
        if (showLoading) {
            request.setLoadingListener(loadingListener);
        }

        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object data) {
                handleVideoList((VideoListModel)data);
            }

            public void handleVideoList(VideoListModel videoListModel) {
                // Whichever pull state is active is closed before the null checks, so the
                // indicator stops even when the reply holds no usable data.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A null model or a null VideoList leaves the grid unchanged.
                if (videoListModel == null) {
                    return;
                }
                List<VideoModel> videoItemList = videoListModel.VideoList;
                if (videoItemList == null) {
                    return;
                }
                addVideos(videoItemList);
            }
        });
        request.startDelayed();
    }

    private void initViews() {
        backButton = (ImageView)findView(R.id.activity_multinetwork_rank_back);
        tipView = (View)findView(R.id.activity_multinetwork_rank_tip);
        loadingView = (ImageView)findView(R.id.activity_multinetwork_rank_loading);
        // The loading image path comes from the current theme, so the spinner follows theme
        // changes.
        AppUtils.loadAssetImage(MainActivity.getInstance(), loadingView, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout)findView(R.id.activity_multinetwork_rank_loadingLayout);
        titleView = (TextView)findView(R.id.activity_multinetwork_rank_title);
        titleView.setText("小视频排行榜");

        refreshLayout = (RefreshLayout) findView(R.id.activity_multinetwork_rank_pullrefresh);
        // Both pull gestures are turned off, so the list only loads from the single call in
        // onCreate.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recyclerView = (RecyclerView) findView(R.id.activity_multinetwork_rank_recyclerview);
        // The manager is created only once, giving two columns that scroll vertically.
        if (layoutManager == null) { // 两列纵向滚动
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        if (videoList == null) {
            videoList = new LinkedList<VideoModel>();
        }

        if (adapter == null) {
            adapter = new VideoAdapter(this, videoList, VideoListType.VideoList);
        }

        recyclerView.setAdapter(adapter);
        // Caps the recycled views for view type 0 at 6 and keeps 6 off-screen item views, which
        // limits how many image-holding cards stay in memory.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);
        recyclerView.setItemViewCacheSize(6);

        applyTransparentBar(ThemeManager.getInstance());
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LittleVideoRankActivity.this.finish();
                LittleVideoRankActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Plays a shrink animation on press and a grow animation on release. It returns false so
        // the event still reaches the click listener that closes the screen.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    scaleAnimation = AnimationUtils.loadAnimation(LittleVideoRankActivity.this, R.anim.scale_down);
                    v.startAnimation(scaleAnimation);
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    scaleAnimation = AnimationUtils.loadAnimation(LittleVideoRankActivity.this, R.anim.scale_up);
                    v.startAnimation(scaleAnimation);
                }
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                return false;
            }
        });

        // Item taps are detected by RecyclerItemTouchListener. The clicked VideoModel is read from
        // the item view's tag, and a view with no tag is ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(MainActivity.getInstance().getApplicationContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 避免快速重复点击导致页面重复开启
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                VideoModel videoItem = (VideoModel)itemView.getTag();
                if (videoItem == null) {
                    return;
                }
                Intent intent=new Intent(MainActivity.getInstance(), VideoPreviewActivity.class);
                Bundle bundle = new Bundle();
                // The model is passed as a Serializable extra under the key "VideoItem".
                bundle.putSerializable("VideoItem", videoItem);
                intent.putExtras(bundle);
                LittleVideoRankActivity.this.startActivity(intent);
                // The slide transition is applied through MainActivity's instance rather than
                // through this activity.
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
                // do nothing;

            }

        }));
        // Opens a simple dialog with the ranking rules, and the touch effect gives the tip view
        // press feedback.
        tipView.setOnClickListener((view)->{
            showRankTip(view);
        });
        AppUtils.applyTouchEffect(tipView);
    }

    private void loadRank(){
        loadVideoRank(true);
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addVideos(List<VideoModel> videoItemList) {
        addVideos(videoItemList, true);
    }

    /**
     * With addToLast false, each item is pushed to the front one at a time, so the batch ends up
     * reversed. For example, adding [a, b, c] to [x] gives [c, b, a, x]. With true, the batch is
     * appended in order. Synchronizing on the list keeps two concurrent batches from mixing, and
     * the redraw is posted to the UI thread whatever thread called.
     */
    public void addVideos(List<VideoModel> videoItemList, boolean addToLast) {
        if (videoList == null) {
            videoList = new LinkedList<VideoModel>();
        }
        synchronized (videoList) {
            if (addToLast == false) {
                for (VideoModel item : videoItemList) {
                    videoList.addFirst(item);
                }
            } else {
                videoList.addAll(videoItemList);
            }
        }
        LittleVideoRankActivity.this.runOnUiThread(() -> {
            notifyAdapter();
        });
    }

    public void setLoadingVisible(boolean visible) {
        // Does nothing if it is called before initViews has found the loading layout.
        if (loadingLayout == null) {
            return;
        }

        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multinetwork_rank);
        initViews();
        loadRank();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Empties the shared list and clears the image pipeline's memory caches. Any exception
        // from the pipeline, such as one thrown when the factory was never initialized, is
        // swallowed so the activity can still close. After that it asks the VM to collect garbage
        // and run finalizers.
        super.onDestroy();
        if (videoList != null) {
            videoList.clear();
        }
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception ignore) {
        }
        System.gc();
        System.runFinalization();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen with the same slide as the back button and
        // returns true to consume the key. Every other key goes to the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            LittleVideoRankActivity.this.finish();
            LittleVideoRankActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Frees the image pipeline's memory caches when the system is low on memory, ignoring
            // any failure.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception ignore) {
        }
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
