/*
 * Shows the top-ranked images in a two-column grid fetched with a single request; pull-to-refresh
 * and load-more are both disabled. onCreate builds the views and calls loadRank with the loading
 * overlay. The response is appended to modelList, which the adapter shares, and the adapter is
 * refreshed on the UI thread. Tapping a cell opens BeautyPreviewActivity with that cell's tagged
 * ImageBeautyModel, and the tip button shows an explanatory dialog. onDestroy and onLowMemory
 * clear the Fresco image pipeline's memory caches.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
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
import android.widget.TextView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenvavex.coffeelife.adapter.ImageBeautyAdapter;
import com.zenvavex.coffeelife.widget.OnItemClickListener;
import com.zenvavex.coffeelife.widget.VideoListType;
import com.zenvavex.coffeelife.widget.RecyclerItemTouchListener;
import com.zenvavex.coffeelife.model.ImageBeautyListModel;
import com.zenvavex.coffeelife.model.ImageBeautyModel;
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

public class BeautyRankActivity extends BaseActivity
{
    private ImageBeautyAdapter adapter;
    RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView backButton = null;
    private ImageHelper refreshHelper = new ImageHelper();
    /**
     * Shared with the adapter and changed in place, so the adapter needs only a notify to show new
     * items.
     */
    LinkedList<ImageBeautyModel> modelList = new LinkedList<ImageBeautyModel>();
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    TextView titleView = null;

    View tipButton = null;

    private RecyclerView.LayoutManager layoutManager;
    Animation animation = null;

    BooleanCallback loadingCallback = new BooleanCallback()
    {
        @Override
        public void onToggle(boolean isLoading)
        {
            setLoadingVisible(isLoading);
        }
    };

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private void showRankTip(View v)
    {
        AppUtils.showSimpleDialog(this, "排行榜", "排行榜中只显示综合下载量最高的前50个唯美图哦");
    }

    /**
     * needsLoading decides whether the overlay is shown while the request runs; loadData passes
     * true.
     */
    private void loadRank(boolean needsLoading)
    {
        HashMap<String, String> headers = new HashMap<String, String>();
        String body = "";
        JsonRequestTask<ImageBeautyListModel> postersRequest = new JsonRequestTask<ImageBeautyListModel>(BeautyRankActivity.this, "http://service.example/imagebeauty/get_image_list_rank", body, headers, AppUtils.cacheText, new ImageBeautyListModel());
        if(needsLoading)
            postersRequest.setLoadingListener(loadingCallback);
        postersRequest.setCallback(new ValueCallback<ImageBeautyListModel>()
        {
            @Override
            public void update(ImageBeautyListModel data)
            {
                // Ends the refresh or load-more state before any data checks, so the layout is
                // released even when the response is null.
                if(refreshLayout.isRefreshing())
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();

                if(data == null)
                    return;

                if(data.VideoList == null)
                    return;

                // The ranked images arrive in the VideoList field; a null list leaves the grid
                // unchanged.
                addModels(data.VideoList);
            }
        });
        postersRequest.start();
    }

    private void initViews()
    {
        backButton = (ImageView) findView(R.id.activity_multinetwork_rank_back);
        tipButton = (View) findView(R.id.activity_multinetwork_rank_tip);
        loadingImage = (ImageView) findView(R.id.activity_multinetwork_rank_loading);
        AppUtils.loadAssetImage(MainActivity.getInstance(), loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_multinetwork_rank_loadingLayout);

        titleView = (TextView) findView(R.id.activity_multinetwork_rank_title);
        titleView.setText("唯美图排行榜");

        refreshLayout = (RefreshLayout) findView(R.id.activity_multinetwork_rank_pullrefresh);
        // With both gestures off, the grid is filled only by the single loadRank call made from
        // onCreate.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recyclerView = (RecyclerView) findView(R.id.activity_multinetwork_rank_recyclerview);

        if(layoutManager == null)
        {
            // Two columns, with cells allowed to differ in height.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        if(modelList == null)
            modelList = new LinkedList<ImageBeautyModel>();

        if(adapter == null)
            adapter = new ImageBeautyAdapter(this, modelList, VideoListType.ImageBeautyList);

        recyclerView.setAdapter(adapter);
        // Caps the recycled pool for view type 0 at six views and keeps six off-screen cells
        // cached, which limits how many image cells are held at once.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);
        recyclerView.setItemViewCacheSize(6);

        applyTransparentBar(ThemeManager.getInstance());

        initListeners();
    }

    private void initListeners()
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
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    animation = AnimationUtils.loadAnimation(BeautyRankActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    animation = AnimationUtils.loadAnimation(BeautyRankActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                }
                return false;
            }
        });



        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Ignores a tap when AppUtils.isDoubleClick reports true, so a fast second tap
                // cannot open the preview twice.
                if(AppUtils.isDoubleClick())
                    return;

                // The model comes from the cell's tag rather than from position, so the item
                // opened is the one the adapter bound to that view; an untagged cell is ignored.
                ImageBeautyModel beautyModel = (ImageBeautyModel) view.getTag();
                if(beautyModel == null)
                    return;

                Intent stt = new Intent(BeautyRankActivity.this, BeautyPreviewActivity.class);
                Bundle b = new Bundle();                //创建Bundle对象
                b.putSerializable("BeautyModel", beautyModel);      //装入数据
                stt.putExtras(b);
                startActivity(stt);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onItemLongClick(View view, int position)
            {
            }
        }));


        tipButton.setOnClickListener(v -> showRankTip(v));
        // Adds AppUtils' press feedback to the tip button as well as the click action.
        AppUtils.applyTouchEffect(tipButton);
    }

    private void loadData()
    {
        loadRank(true);
    }

    private void refreshAdapter()
    {
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void addModels(List<ImageBeautyModel> results)
    {
        appendModels(results, true);
    }

    /**
     * toTail true appends the results in order. toTail false calls addFirst for each result, which
     * reverses them at the head: results a, b, c become c, b, a ahead of the existing items. The
     * list is changed under its own lock, while the redraw is posted to the UI thread.
     */
    public void appendModels(List<ImageBeautyModel> results, boolean toTail)
    {
        if(modelList == null)
            modelList = new LinkedList<ImageBeautyModel>();

        synchronized (modelList)
        {
            if (toTail == false)
            {
                for (ImageBeautyModel enTitle : results)
                {
                    modelList.addFirst(enTitle);
                }
            } else
                modelList.addAll(results);
        }

        runOnUiThread(() ->
        {
            refreshAdapter();
        });
    }

    public void setLoadingVisible(boolean visible)
    {
        if(loadingLayout == null)
            return;

        if(visible)
            loadingLayout.setVisibility(View.VISIBLE);
        else
            loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multinetwork_rank);
        initViews();

        loadData();
    }

    @Override
    public void onDestroy()
    {
        // Empties the shared list, then clears the image pipeline's memory caches; any failure
        // there is swallowed so that destruction still finishes.
        super.onDestroy();
        if(modelList != null)
        {
            modelList.clear();
        }

        try
        {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
        catch (Exception ex)
        {
        }
        // Requests garbage collection and finalization after the list and caches have been
        // released.
        System.gc();
        System.runFinalization();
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
    public void onLowMemory()
    {
        super.onLowMemory();
        try
        {
            // Frees decoded images held in memory when the system is low on memory; exceptions are
            // ignored.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }
}
