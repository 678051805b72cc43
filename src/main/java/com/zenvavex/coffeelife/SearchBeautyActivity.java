/*
 * Searches a remote image list by keyword and shows the matches in a two-column staggered grid.
 * onSearchClick requires the trimmed keyword to be 1 to 10 characters, then search sends it
 * through a JsonRequestTask. The task's callback either leaves the no-result view showing or fills
 * the beauties list and refreshes the adapter. The adapter is built over that same list, so
 * results are written into it in place. Tapping an item opens BeautyPreviewActivity with that
 * item's model, and destroy or low memory clears the image caches.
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
import com.zenvavex.coffeelife.util.BooleanCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchBeautyActivity extends BaseActivity {

    View backButton = null;
    View searchButton = null;

    /**
     * Backing list shared with the adapter; showResults clears and refills it, so the adapter sees
     * new results without being rebuilt.
     */
    LinkedList<ImageBeautyModel> beauties = new LinkedList<>();
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    EditText searchInput;

    private RecyclerView.LayoutManager layoutManager;
    private ImageBeautyAdapter adapter;
    RecyclerView recyclerView = null;
    View noResultView = null;


    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    /**
     * Rejects an empty or over-long keyword with a dialog before any request is made. Example: "
     * abc  " trims to "abc", 3 characters, and is searched, while an 11-character keyword is
     * refused.
     */
    private void onSearchClick(View v) {
        String keyword = searchInput.getText().toString().trim();
        if(keyword.length() == 0){
            //show msg
            AppUtils.showSimpleDialog(SearchBeautyActivity.this, "搜索", "搜索关键字不能为空！");
            return;
        }
        if(keyword.length() > 10){
            //show msg
            AppUtils.showSimpleDialog(SearchBeautyActivity.this, "搜索", "搜索关键字不能超过10个字！");
            return;
        }
        // Dropping focus fires onSearchFocusChanged, which hides the soft keyboard before the
        // request starts.
        searchInput.clearFocus();

        //start search
        search(keyword);
    }

    /**
     * Acts only when focus is lost; gaining focus leaves the keyboard to the system.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if(!hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Searches started by the user always show the loading overlay.
     */
    private void search(String keyword) {
        searchBeauties(keyword, true);
    }

    /**
     *  向服务器端请求美女列表
     */
    private void searchBeauties(String search, boolean showLoading) {
        HashMap<String, String> headers = new HashMap<String,String>();

        // The keyword is sent as a single form field named search.
        String body = "search=" + search;

        String url = "http://multinetwork.sample.example/imagebeauty/search_beauties_by_word";
        JsonRequestTask htp = new JsonRequestTask<ImageBeautyListModel>(MainActivity.getInstance(),
                url, body, headers, AppUtils.cacheText,
                new ImageBeautyListModel());
        // Without a loading listener, the request runs with no overlay changes.
        if(showLoading) {
            htp.setLoadingListener(loadingListener);
        }
        htp.setCallback(new ValueCallback<ImageBeautyListModel>() {
            @Override
            public void update(ImageBeautyListModel model) {
                onResult(model);
            }

            // Starts from the empty state, with the no-result view shown and the grid hidden, so a
            // null model or a null list leaves that state in place. Otherwise the list replaces
            // the grid's contents, and the grid is revealed only if it holds at least one item. An
            // empty list still clears any old results but keeps the no-result view.
            public void onResult(ImageBeautyListModel model) {
                noResultView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if(model == null){
                    return;
                }
                if(model.VideoList == null){
                    return;
                }

                showResults(model.VideoList);
                if(model.VideoList.size() > 0) {
                    noResultView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        htp.start();
    }

    private void onBackClick(View v) {
        finishWithAnimation();
    }

    /**
     * Called from onCreate after setContentView. The null checks keep an existing layout manager,
     * list or adapter instead of creating a new one.
     */
    private void initViews() {
        loadingImage = (ImageView) findView(R.id.activity_search_loading);
        AppUtils.loadAssetImage(MainActivity.getInstance(), loadingImage, ThemeManager.getInstance().getLoadingImagePath());

        loadingLayout = (LinearLayout) findView(R.id.activity_search_loadingLayout);

        backButton = (View) findView(R.id.activity_search_back);
        searchButton = (View) findView(R.id.activity_search_search);

        searchInput = (EditText) findView(R.id.activity_search_input);
        searchInput.setHint("请输入搜索关键字");
        searchInput.clearFocus();

        noResultView = (View) findView(R.id.activity_search_no_result);
        noResultView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findView(R.id.activity_search_recyclerview);
        if(layoutManager == null){
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        if(beauties == null){
            beauties = new LinkedList<>();
        }
        if(adapter == null){
            adapter = new ImageBeautyAdapter(SearchBeautyActivity.this, beauties, VideoListType.ImageBeautyList);
        }
        recyclerView.setAdapter(adapter);
        // Caps recycled views of view type 0 at six and keeps six off-screen item views cached.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);
        recyclerView.setItemViewCacheSize(6);

        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(v -> {onBackClick(v);});
        AppUtils.applyTouchEffect(backButton);
        searchButton.setOnClickListener(v -> {onSearchClick(v);});
        searchInput.setOnFocusChangeListener((v, b) -> {onSearchFocusChanged(v, b);});
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView ,new OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // When AppUtils.isDoubleClick() reports true, the tap is dropped and no preview
                // opens.
                if(AppUtils.isDoubleClick()){
                    return;
                }

                // The tapped item view's tag is read as its model; a view without a tag is
                // ignored.
                ImageBeautyModel model = (ImageBeautyModel)view.getTag();
                if(model == null){
                    return;
                }

                Intent intent = new Intent(SearchBeautyActivity.this, BeautyPreviewActivity.class);
                Bundle bundle = new Bundle();
                // The model is passed as a Serializable extra under the key BeautyModel.
                bundle.putSerializable("BeautyModel", model);
                intent.putExtras(bundle);

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);

                // When scrolling stops, views still running a removal animation are dropped.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    recyclerView.clearDisappearingChildren();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        });
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Replaces the current results with the given models rather than appending to them, then
     * redraws the whole grid. models must not be null, since addAll would throw.
     */
    public void showResults(List<ImageBeautyModel> models) {
        if(beauties == null) {
            beauties = new LinkedList<>();
        }
        beauties.clear();

        synchronized (beauties) {
            beauties.addAll(models);
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the loading layout has been found; GONE removes the overlay from the
     * layout.
     */
    public void setLoadingVisible(boolean visible) {
        if(this.loadingLayout == null){
            return;
        }
        if(visible){
            this.loadingLayout.setVisibility(View.VISIBLE);
        }else{
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the back button and is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithAnimation();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        // Empties the result list and clears the image pipeline's memory caches, ignoring any
        // exception from the cache clear. It then asks the VM to collect garbage and run
        // finalizers.
        super.onDestroy();
        if(this.beauties != null){
            this.beauties.clear();
        }

        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }catch(Exception ex) {}

        System.gc();
        System.runFinalization();
    }

    @Override
    public void onLowMemory()
    {
        // Runs the same cache clear as onDestroy but leaves the result list alone.
        super.onLowMemory();
        try{
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }catch(Exception ex) {}
    }
}
