/*
 * Lets the user type a keyword, checks it, and requests matching videos as JSON, then shows them
 * in a two-column staggered grid; tapping a card opens a preview screen with the chosen video.
 * onCreate must inflate the layout before initViews looks up the views and initListeners wires
 * them, because every listener uses those fields. Results flow from the request task's callback
 * through showVideos into videoList, which is the same list the adapter holds, so refilling it and
 * notifying the adapter redraws the grid. The request task toggles a loading overlay through
 * loadingCallback, and closing the screen clears the list and the image pipeline's memory caches.
 */
package com.zenvavex.coffeelife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.zenvavex.coffeelife.util.BooleanCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchVideoActivity extends BaseActivity
{
    View backButton = null;
    View searchButton = null;
    EditText searchInput;
    /**
     * This exact object is handed to VideoAdapter, so it has to be changed in place rather than
     * replaced once the adapter exists; showVideos clears and refills it.
     */
    LinkedList<VideoModel> videoList = new LinkedList<VideoModel>();
    private VideoAdapter videoAdapter;
    ImageView loadingView = null;
    LinearLayout loadingLayout = null;
    RecyclerView recyclerView = null;
    private RecyclerView.LayoutManager layoutManager;
    View noResultView = null;

    /**
     * The input is trimmed first, so "  latte  " becomes "latte" (5 characters) and goes ahead.
     * Blank input, or anything longer than 10 characters, only shows a dialog and returns.
     * Clearing focus before searching fires onSearchFocusChanged, which hides the keyboard.
     */
    private void onSearchClick(View view)
    {
        String word = searchInput.getText().toString().trim();
        if (word.length() == 0)
        {
            AppUtils.showSimpleDialog(this, "搜索", "搜索关键字不能为空！");
            return ;
        }
        if (word.length() > 10)
        {
            AppUtils.showSimpleDialog(this, "搜索", "搜索关键字不能超过10个字！");
            return ;
        }
        // 清除焦点
        searchInput.clearFocus();
        // 搜索
        search(word);
    }

    /**
     * Hides the soft keyboard, using the input's window token, only when the field loses focus.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus)
    {
        if (hasFocus == false)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void search(String word)
    {
        requestVideos(word, true);
    }

    /**
     * The word goes into a "search=" parameter, the header map stays empty, and AppUtils.cacheText
     * is passed to the task. The overlay is tied to the request only when showLoading is true;
     * search always passes true.
     */
    private void requestVideos(String word, final boolean showLoading)
    {
        HashMap<String, String> requests = new HashMap<String, String>();
        String params = "search=" + word;
        String url = "http://api.example/multinetwork/search_videos_by_word";
        JsonRequestTask<VideoListModel> hr = new JsonRequestTask<VideoListModel>(MainActivity.getInstance(), url, params, requests, AppUtils.cacheText, new VideoListModel());
        if (showLoading)
        {
            hr.setLoadingListener(loadingCallback);
        }
        hr.setCallback(new ValueCallback() {
            public void onVideoListReceived(VideoListModel data) {
                // Starts from the "no results" state and reverses it only for a non-empty list.
                // For null data or a null list, the empty view shows while the adapter keeps its
                // old items. An empty list clears the grid, and the empty view stays visible.
                noResultView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if(data == null)
                    return;

                if (data.VideoList == null) {
                    return;
                }
                showVideos(data.VideoList);
                if (data.VideoList.size() > 0) {
                    noResultView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void update(Object data) {
                // The task hands back an untyped result, so it is cast to VideoListModel before
                // handling.
                onVideoListReceived((VideoListModel)data);
            }
        });
        hr.startDelayed();
    }

    private void onBackClick(View view)
    {
        closeActivity();
    }

    /**
     * The null checks keep an existing layout manager, list and adapter if this method runs again;
     * the layout manager is attached only when it is first created.
     */
    private void initViews()
    {
        loadingView = (ImageView)findView(R.id.activity_search_loading);
        AppUtils.loadAssetImage(MainActivity.getInstance(), loadingView, ThemeManager.getInstance().getLoadingImagePath());

        loadingLayout = (LinearLayout)findView(R.id.activity_search_loadingLayout);
        backButton = (View)findView(R.id.activity_search_back);
        searchButton = (View)findView(R.id.activity_search_search);
        searchInput = (EditText)findView(R.id.activity_search_input);
        searchInput.setHint("请输入搜索关键字");
        searchInput.clearFocus();

        noResultView = (View)findView(R.id.activity_search_no_result);
        noResultView.setVisibility(View.GONE);

        recyclerView = (RecyclerView)findView(R.id.activity_search_recyclerview);

        if (layoutManager == null)
        {
            // Two columns, scrolling vertically.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        if (videoList == null)
        {
            videoList = new LinkedList<VideoModel>();
        }
        if (videoAdapter == null)
        {
            videoAdapter = new VideoAdapter(this, videoList, VideoListType.VideoList);
        }
        recyclerView.setAdapter(videoAdapter);
        // Caps the recycled pool for view type 0 at six views and keeps six off-screen items
        // cached.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);
        recyclerView.setItemViewCacheSize(6);
        initListeners();
    }

    /**
     * Used only when a request shows loading; it forwards each toggle to setLoading.
     */
    BooleanCallback loadingCallback = new BooleanCallback() {
        @Override
        public void onToggle(boolean bLoading) {
            setLoading(bLoading);
        }
    };

    private void initListeners()
    {
        backButton.setOnClickListener(view -> onBackClick(view));
        AppUtils.applyTouchEffect(backButton);
        searchButton.setOnClickListener(view -> onSearchClick(view));
        searchInput.setOnFocusChangeListener((view, focused) -> onSearchFocusChanged(view, focused));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(MainActivity.getInstance().getApplicationContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                // Returns early when AppUtils reports a double click, so a fast second tap does
                // nothing.
                if (AppUtils.isDoubleClick()) {
                    return ;
                }
                // The tapped item's model is read from the item view's tag; with no tag, nothing
                // opens.
                VideoModel videoModel = (VideoModel)view.getTag();
                if (videoModel == null) {
                    return ;
                }
                // 打开视频预览页面
                Intent intent = new Intent(MainActivity.getInstance(), VideoPreviewActivity.class);
                Bundle bundle = new Bundle();
                // The video travels as a Serializable under the key "VideoItem".
                bundle.putSerializable("VideoItem", videoModel);
                intent.putExtras(bundle);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                // State 0 is the idle state: once scrolling stops, leftover disappearing children
                // are cleared.
                if (state == 0) {
                    recyclerView.clearDisappearingChildren();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
            }
        });
    }

    /**
     * 关闭页面
     */
    private void closeActivity()
    {
        finish();
        // These slide animations mirror the ones used when opening the preview; the back button
        // and the back key both close the screen through here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Refills the list the adapter shares, then notifies the adapter. The list is recreated if it
     * is null, and videos must be non-null because addAll throws on null; the request callback
     * calls this only with a non-null list.
     */
    public void showVideos(List<VideoModel> videos)
    {
        // 把视频列表刷新一下，并刷新视图
        if (videoList == null)
        {
            videoList = new LinkedList<VideoModel>();
        }
        videoList.clear();
        synchronized (videoList)
        {
            videoList.addAll(videos);
        }
        if (videoAdapter != null)
        {
            videoAdapter.notifyDataSetChanged();
        }
    }

    public void setLoading(boolean isLoading)
    {
        // Calls made before initViews has found the layout are ignored.
        if (loadingLayout == null)
        {
            return ;
        }
        loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Empties the shared list, then drops the pipeline's memory caches; any exception from
        // that is discarded, and garbage collection and finalization are requested afterwards.
        if (videoList != null)
        {
            videoList.clear();
        }
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
        catch (Exception ex)
        {
        }
        System.gc();
        System.runFinalization();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Returning true after closeActivity stops the default back handling from running as
            // well, so the closing animation above is the one used.
            case KeyEvent.KEYCODE_BACK:
                {
                    closeActivity();
                    return true;
                }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        try
        {
            // Frees decoded images held in memory when the system reports low memory; failures are
            // ignored.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
        catch (Exception ex)
        {
        }
    }
}
