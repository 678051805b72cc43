/*
 * Shows a pull-to-refresh list of downloadable fonts and lets a logged-in user download one into
 * the public Downloads folder and choose it as the font in use. onCreate builds the views and
 * loads the first page through fetchFontListPage, and every later page uses publish-time cursors
 * from getEdgePublishTime. Each page goes through mergeFonts into the shared, synchronized
 * fontList, which is sorted and then re-marked by refreshFontStatus. A download runs
 * checkDownloadPermission, then an optional coin confirmation, then deductAndDownload, and
 * FileDownloader reports progress back on the UI thread. A font's status comes from two things:
 * the saved path under "WallPaperPraiseThemeFont" and whether its file exists in Downloads.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenvavex.coffeelife.adapter.FontAdapter;
import com.zenvavex.coffeelife.model.DownloadVideoModel;
import com.zenvavex.coffeelife.model.FontListModel;
import com.zenvavex.coffeelife.model.FontModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.DownloadCallback;
import com.zenvavex.coffeelife.util.FileDownloader;
import com.zenvavex.coffeelife.util.FontComparator;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.GridSpacingDecoration;
import com.zenvavex.coffeelife.views.ProgressBar.CircleProgress;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FontListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private ImageView backButton = null;
    /**
     * Orders fontList after every merge; getEdgePublishTime treats index 0 as the top edge and the
     * last index as the bottom edge, so this ordering decides which timestamps become paging
     * cursors.
     */
    private FontComparator comparator = new FontComparator();

    FontAdapter adapter;

    /**
     * Handed to FontAdapter in initViews and then only changed in place, followed by
     * notifyDataSetChanged; every access that reads or changes it locks on this list.
     */
    LinkedList<FontModel> fontList = new LinkedList<>();
    RefreshLayout refreshLayout;

    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;

    CircleProgress circleProgress = null;
    LinearLayout processLayout = null;

    /**
     * A download needs a login first; a tap on a view whose tag is not a FontModel is ignored
     * without feedback.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (!AppUtils.isLoggedIn()) {
                AppUtils.showSimpleDialog(FontListActivity.this, "下载提示",
                        "只有登录用户才能下载字体哦！");
                return;
            }

            if (view.getTag() == null) {
                return;
            }

            if (view.getTag() instanceof FontModel) {
                FontModel fontModel = (FontModel)view.getTag();
                checkDownloadPermission(fontModel);
                return;
            }


       }
    };

    /**
     * Marks a font as in use by saving its full path; this path must be built exactly as in
     * refreshFontStatus, because the two are compared by string equality.
     */
    private View.OnClickListener useClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

           if (view.getTag() == null) {
                return;
            }

            if (view.getTag() instanceof FontModel) {

                FontModel fontModel = (FontModel) view.getTag();

                // Example: Name "Kai" and Extension "ttf" give "<Downloads>/Kai.ttf"; a file saved
                // by deductAndDownload is recognised here only when its URL extension matches
                // Extension.
                String fontFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + File.separator + fontModel.Name + "." + fontModel.Extension;

                //保存当前使用字体的完整路径
                AppUtils.putString("WallPaperPraiseThemeFont", fontFullPath);

                refreshFontStatus();


            }
            }
        };


    //向服务器查询下载权限，需要扣币时先弹出确认对话框，然后再请求下载地址
    private void checkDownloadPermission(final FontModel fontModel) {
        // The body is form-encoded with the user id and the font Guid; the header map is sent
        // empty.
        HashMap header = new HashMap<>();
        String requestBody = "ticket=" + AppUtils.getUserId() + "&videoGuid=" + fontModel.Guid;


        // The result is read as a String; a null result ends the flow without any message.
        JsonRequestTask request = new JsonRequestTask<String>(MainActivity.getInstance(), "http://www.fontsite.example/littlevideo/get_permission_for_download_video/", requestBody, header, AppUtils.cacheText, "");

        request.setLoadingListener(loadingCallback);

        request.setCallback(new ValueCallback() {

            //检查下载权限的回调函数，如果有下载权限，直接进行下载，否则确认扣币后再下载
            @Override
            public void update(Object data) {

                String result = (String) data;

                if (result == null) {
                    return;
                }
                //已有下载权限，直接获取下载地址进行下载
                if (result.equals("allowed")) {
                    deductAndDownload(fontModel);
                }
                else {
                    //需要扣除萤火币

                    {
                        //弹出确认对话框，确认是否扣币下载
                        if (fontModel.RewardMoney != 0) {
                            // The dialog shows twice RewardMoney, for example RewardMoney 5 reads
                            // as 10 coins; when RewardMoney is 0 the download starts without
                            // asking.
                            final String message = "下载将扣除" + 2 * fontModel.RewardMoney + "个萤火币，确定下载吗？";
                            AppUtils.showTwoButtonDialog(FontListActivity.this, "下载提示", message,
                                    "确定", (dialog, which) -> confirmDownload(fontModel, dialog, which),
                                    "取消", (dialog, which) -> cancelDialog(dialog, which));

                        } else {
                            deductAndDownload(fontModel);
                        }
                    }
                }




            }

            // Confirming goes to deductAndDownload, the same path taken when the server already
            // answered "allowed".
            private void confirmDownload(FontModel fontModel, DialogInterface dialog, int which) {
                //确定下载就进行扣币和下载操作
                deductAndDownload(fontModel);
            }

        });

        request.start();
    }

    /**
     * Cancelling only closes the dialog, so no deduct or download request is made.
     */
    private void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    /**
     * Used by pull-to-refresh and load-more, which show RefreshLayout's own indicator, so the
     * full-screen loading overlay stays off.
     */
    private void fetchFontList(String queryDirection, String publishTime) {
        fetchFontListPage(queryDirection, publishTime, false);
    }



    /**
     * queryDirection ("forward" or "backward") and publishTime together form the paging cursor;
     * only the first page load passes scrollEnd true to show the loading overlay.
     */
    private void fetchFontListPage(String queryDirection, String publishTime, boolean scrollEnd) {
        HashMap header = new HashMap<>();

        String requestBody = "query_direction=" + queryDirection + "&publish_time=" + publishTime;

        JsonRequestTask request = new JsonRequestTask<FontListModel>(this, "http://multinetwork.fontsite.example/multinetwork/get_font_list", requestBody, header, AppUtils.cacheText, new FontListModel());

        if (scrollEnd) {
            request.setLoadingListener(loadingCallback);
        }

        request.setCallback(new ValueCallback() {

            @Override
            public void update(Object result) {

                FontListModel data = (FontListModel) result;

                // The indicator is closed before the null checks, so it stops spinning even when a
                // request returns nothing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (data == null) {
                    return;
                }

                if (data.VideoList == null) {
                    return;
                }

                //把请求到的结果在本地缓存中进行合并
                addFonts(data.VideoList);


            }
        });

        request.start();
    }


//列表加载更早的一页数据
    private void loadPreviousPage(RefreshLayout refreshLayout) {

        //往后翻页，取出本地缓存中时间戳最旧的那个对象，然后把时间戳传给服务器
        Date date = getEdgePublishTime(false);
        // The cursor is the oldest loaded item's time minus one second.
        fetchFontList("backward", dateFormat.format(date));

    }

    /**
     * An empty list gives the current time; otherwise the top edge is the first item plus 1s and
     * the bottom edge is the last item minus 1s, for example a last PublishTime of 12:00:00 gives
     * 11:59:59. The null and size checks run before the lock because synchronizing on a null
     * reference throws.
     */
    private Date getEdgePublishTime(boolean top) {
        if (fontList == null || fontList.size() == 0 ) {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            return date;
        }

        Date date;
        synchronized (fontList) {

            if (top) {
                date = fontList.get(0).PublishTime;
                return new Date(date.getTime() + 1 * 1000);
            }
            else {
                date = fontList.get(fontList.size() - 1).PublishTime;
                return new Date(date.getTime() - 1 * 1000);
            }
        }
    }

    /**
     * Runs inside runOnUiThread from the download callbacks; it does nothing if the progress view
     * was never found.
     */
    private void updateProgress(int newProgress) {
        if (circleProgress == null) {
            return;
        }

        circleProgress.setProgress(newProgress);
    }

    /**
     * Asks the server to charge for and authorise the font, then branches on status: "allowed"
     * downloads, "denied" and "no_url" show their own messages, and any other value shows a
     * generic failure.
     */
    private void deductAndDownload(FontModel fontModel) {

        HashMap header = new HashMap<>();
        String requestBody = "ticket=" + AppUtils.getUserId() + "&guid=" + fontModel.Guid;
        JsonRequestTask request = new JsonRequestTask<DownloadVideoModel>(this, "http://www.fontsite.example/walltheme/deduct_fireflymoney_for_download_praisefont/", requestBody, header, AppUtils.cacheText, new DownloadVideoModel());
        request.setLoadingListener(loadingCallback);
        request.setCallback(new ValueCallback() {
            @Override
            public void update(Object result) {

                DownloadVideoModel data = (DownloadVideoModel) result;

                if (data == null) {
                    return;
                }

                if (data.status.equals("allowed")) {

                    //获取下载的文件的扩展名
                    String filePath = data.downloadUrl;
                    // The extension includes its dot and comes from the last "." in downloadUrl,
                    // for example "fonts/kai.ttf" gives ".ttf" and a fileName of "Kai.ttf".
                    String extension = filePath.substring(filePath.lastIndexOf("."));

                    String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    String fileName = fontModel.Name + extension;

                    // Stops the download when Name would place the file outside Downloads, for
                    // example a name containing "../".
                    if (!isInsideDirectory(directory, fileName)) {
                        AppUtils.showSimpleDialog(FontListActivity.this, "下载提示",
                                "下载失败！");
                        return;
                    }

                    //启用进度条
                    if (processLayout != null) {
                        processLayout.setVisibility(View.VISIBLE);
                    }

                    // downloadUrl is relative and is appended to the fixed host prefix.
                    String url = "http://video.fontsite.example/" + data.downloadUrl;
                    // Each callback posts its view work through runOnUiThread, so views change on
                    // the UI thread whichever thread FileDownloader calls from.
                    FileDownloader.getInstance().download(url, directory, fileName, new DownloadCallback() {
                        @Override
                        public void onProgress(final int newProgress) {

                            FontListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress(newProgress);
                                }
                            });

                        }

                        @Override
                        public void onComplete(File file) {

                            FontListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏进度条
                                    if (processLayout != null) {
                                        processLayout.setVisibility(View.GONE);
                                    }

                                    //设置字体的状态为Unuse
                                    fontModel.FontStatusType = FontModel.FontStatusEnum.Unuse;

                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }


                                }
                            });


                        }

                        @Override
                        public void onError(Exception e) {

                            // On failure the progress view is only hidden, and the font keeps its
                            // old status.
                            FontListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    //隐藏进度条
                                    if (processLayout != null) {
                                        processLayout.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }
                    });


                } else if (data.status.equals("denied")) {

                    AppUtils.showSimpleDialog(FontListActivity.this, "下载提示",
                            "您的萤火币不足，无法下载！");

                } else if (data.status.equals("no_url")) {

                    AppUtils.showSimpleDialog(FontListActivity.this, "下载提示",
                            "没有获取到下载地址！");

                } else {

                    AppUtils.showSimpleDialog(FontListActivity.this, "下载提示",
                            "下载失败！");
                }
            }
        });
        request.start();

    }


    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The added separator
     * stops a sibling such as "/x/Download2/a" from matching the base "/x/Download". An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(String directory, String fileName) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(base, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Must run after setContentView, because every findView looks up the inflated layout, and it
     * calls bindListeners last because that method uses refreshLayout and backButton.
     */
    private void initViews() {

        backButton = (ImageView) findView(R.id.activity_fontlist_back);

        circleProgress = (CircleProgress)findView(R.id.activity_fontlist_circle_progress);
        processLayout = (LinearLayout) findView(R.id.activity_fontlist_processLayout);

        loadingImage = (ImageView) findView(R.id.activity_fontlist_loading);
        AppUtils.loadAssetImage(MainActivity.getInstance(), loadingImage, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_fontlist_loadingLayout);

        refreshLayout = (RefreshLayout) findView(R.id.activity_fontlist_pullrefresh);

        recyclerView = (RecyclerView) findView(R.id.activity_fontlist_recyclerview);

        // Keeps existing layoutManager, list and adapter instances if initViews runs again instead
        // of replacing them.
        if (layoutManager == null) {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 1));

        if (fontList == null) {
            fontList = new LinkedList<>();
        }

        if (adapter == null) {
            adapter = new FontAdapter(this, fontList, itemClickListener, useClickListener);
        }

        recyclerView.setAdapter(adapter);


        // Allows up to six recycled views of view type 0 and six cached off-screen items.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);

        recyclerView.setItemViewCacheSize(6);

        applyTransparentBar(ThemeManager.getInstance());

        bindListeners();

   }

   //根据保存的字体完整路径记录，对每种字体状态进行修改
    final void refreshFontStatus() {
        // Recomputes every item's status from the saved path and the files in Downloads, then
        // redraws the whole list.
        if (fontList == null) {
            return;
        }

        // If the user has never chosen a font, no item's path can equal this value, so no item
        // becomes Used.
        String usedFontFullPath = AppUtils.getPrefString("WallPaperPraiseThemeFont");


            synchronized (fontList) {

                FontModel fontModel;
                String fontFullPath;
                File fontFile;
                for (int i = 0; i < fontList.size(); i++) {
                    fontModel = fontList.get(i);
                    // A path equal to the saved one makes the item Used; otherwise an existing
                    // file makes it Unuse, and a missing file leaves the status unchanged, so a
                    // font whose file is gone keeps its previous status.
                    fontFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator + fontModel.Name + "." + fontModel.Extension;

                    fontFile = new File(fontFullPath);

                    //设置字体状态
                    if (fontFullPath.equals(usedFontFullPath)) {
                        fontModel.FontStatusType = FontModel.FontStatusEnum.Used;
                    } else if (fontFile.exists()) {
                        //文件存在就把状态设置为Unuse，不存在则保持原状态
                        fontModel.FontStatusType = FontModel.FontStatusEnum.Unuse;
                    }

                }
            }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Pull-down loads newer items forward from the newest time plus 1s, and load-more goes
     * backward from the oldest time minus 1s.
     */
    private void bindListeners() {


       refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {

                //获取最新的消息，在老消息的基础上进行合并

                Date date = getEdgePublishTime(true);
                fetchFontList("forward", dateFormat.format(date));

            }
        });

        refreshLayout.setOnLoadMoreListener(context -> loadPreviousPage(context));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Uses the same exit animation as the hardware back key in onKeyDown.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int what = event.getAction();

                if (what == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(FontListActivity.this, R.anim.scale_down);
                    view.startAnimation(animation);
                }

                if (what == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(FontListActivity.this, R.anim.scale_up);
                    view.startAnimation(animation);
                }

                if (what == MotionEvent.ACTION_CANCEL) {

                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the scale animation.
                return false;
            }
        });
    }

    /**
     * Set by the back button's touch handler on each press and release.
     */
    Animation animation = null;

    /**
     * Handed to requests through setLoadingListener; each onToggle value is passed to
     * setLoadingVisible.
     */
    BooleanCallback loadingCallback = new BooleanCallback() {
        @Override
        public void onToggle(boolean loading) {
           setLoadingVisible(loading);
        }
    };

    

    /**
     * The first load asks for items older than the current moment and shows the overlay.
     */
    private void loadLatestPage() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        fetchFontListPage("backward", dateFormat.format(date), true);
    }

    /**
     * Cursors have one-second precision, the same unit as the offsets in getEdgePublishTime.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void addFonts(List<FontModel> fontModels) {
        mergeFonts(fontModels, true);
    }

    /**
     * With appendEnd false, addFirst reverses the incoming order. Collections.sort is stable, so
     * that order survives only among items the comparator ranks equal. refreshFontStatus runs
     * after the lock is released and takes the lock again itself.
     */
    public void mergeFonts(List<FontModel> fontModels, boolean appendEnd) {
        if (fontList == null) {
            fontList = new LinkedList<FontModel>();
        }

        synchronized (fontList) {

            if (!appendEnd) {

                for (FontModel fontModel : fontModels) {
                    fontList.addFirst(fontModel);
                }
            }

            else {
                fontList.addAll(fontModels);
            }

            //列表排序
            Collections.sort(fontList, comparator);

        }

        //按保存的字体路径和下载目录中的文件，刷新每个元素的FontStatusType
        refreshFontStatus();
    }


    public void setLoadingVisible(boolean visible) {

        // Does nothing if the overlay view was never found.
        if (loadingLayout == null) {
            return;
        }

        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and views must exist before
        // loadLatestPage's callback touches refreshLayout.
        setContentView(R.layout.activity_fontlist);
        initViews();

        loadLatestPage();

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the list the adapter also holds.
        if (fontList != null) {
            fontList.clear();
        }

        try {
            // Any exception from the image pipeline is ignored so that teardown continues.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {

        }

        System.gc();
        System.runFinalization();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that the slide-out animation replaces the default exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Frees decoded images held in memory; errors are ignored, as in onDestroy.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();

        } catch (Exception e) {

        }
    }
}
