/*
 * Shows a pull-to-refresh list of articles paged by publish time, two recommended health-theme
 * images, and the user's dream and countdown plans, with an edit panel for changing or deleting a
 * plan. onCreateView inflates the layout once, binds the views, wires the listeners once, and then
 * starts requests for the latest articles, both plans and the health themes. Each request hands
 * its result to a callback object built with this fragment. The article list is one shared
 * LinkedList used by both the adapter and addArticleItem, which also moves the oldestTime and
 * newestTime cursors that loadArticles sends. onResume fetches read counts and restarts a
 * one-second timer that updates the countdown clock through the handler.
 */
package com.zenvavex.coffeelife.artlife;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.PlanType;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.ArtItemModel;
import com.zenvavex.coffeelife.model.ArtLifeReadNumberListModel;
import com.zenvavex.coffeelife.model.ArtLifeReadNumberModel;
import com.zenvavex.coffeelife.model.ArtListModel;
import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.model.HealthThemeListModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.views.AspectRatioLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Every request callback and click listener is built with this fragment as its argument, so the
 * fields below are the state they share.
 */
public class ArtLifeFragment extends BaseFragment {
    /**
     * Static, so it spans every instance of the fragment in the process; the first onResume of any
     * instance clears it.
     */
    static boolean firstLaunch = true;
    /**
     * Holds the user id the article list was last loaded for; the handler compares it with the
     * current id to decide whether to reload.
     */
    private String userGuid = "";
    RefreshLayout refreshLayout; //自定义的下拉框架组件
    private ListView listView; //底部的文章列表
    LinearLayout titleLayout = null;
    /**
     * Backward-paging cursor: the publish time of the last item appended, which is sent when
     * loading older articles; it stays empty until the first article arrives.
     */
    private String oldestTime = "";
    /**
     * Forward-paging cursor: one second past the newest item's publish time, sent when pulling to
     * refresh.
     */
    private String newestTime = "";
    SimpleAdapter listAdapter = null; //新闻列表数据适配器
    /**
     * The same list object is handed to the adapter by getArticleItems, so it is changed in place
     * and then followed by notifyDataSetChanged; it also serves as the lock for the synchronized
     * blocks.
     */
    LinkedList<Map<String, Object>> articleItems = null;//新闻列表

    ImageView loadingImage = null;
    RelativeLayout loadingLayout = null;
    LinearLayout mainLayout = null;
    SimpleDraweeView recommendImage1 = null;
    SimpleDraweeView recommendImage2 = null;
    /**
     * Counted down once in bindViews; its count is 1, so any waiter is released by the first bind
     * and later bind calls have no effect on it.
     */
    CountDownLatch viewReady = new CountDownLatch(1);
    View rootView = null;
    boolean firstResume = true;
    TimerTask refreshTask = null;
    /**
     * Guards setupViews so the listeners and adapter are wired only once, even though onCreateView
     * can run again with the same rootView.
     */
    boolean needsListSetup = true;

    LinearLayout dreamLayout, countdownLayout;

    TextView dreamTitleView, countdownTitleView,
        countdownTimeText, countdownWatchTime;
    LinearLayout editParentLayout;
    RelativeLayout editPanel;
    TextView alertButton, alertTitle;
    EditText alertText;
    TextView alertCountdown;
    LinearLayout countdownTimePanel;
    TextView countdownTimeButton;
    ImageView deleteButton;

    //点击事件监听器
    View.OnClickListener clickListener = new HealthThemeClickListener(this);
    //记录时间日期格式
    SimpleDateFormat distanceDateFormat = new SimpleDateFormat("距离yyyy年MM月dd日");
    public Timer refreshTimer = null;
    /**
     * Message what=1 reloads the articles when the current user id differs from userGuid; the
     * timer in onResume also posts runnables here, so countdown updates run on the handler's
     * thread and not on the Timer thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (userGuid != AppUtils.getUserId()) {
                        userGuid = AppUtils.getUserId();
                        // autoRefresh fires the refresh listener set in setupViews, which calls
                        // loadArticles(1) with the forward cursor.
                        refreshLayout.autoRefresh();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Passed to requests as their loading listener, so each request shows or hides the loading
     * overlay around its run.
     */
    BooleanCallback loadingCallback = new BooleanCallback() {
        @Override
        public void onToggle(boolean enabled) {
            setLoadingVisible(enabled);
        }
    };
    /**
     * Pattern of the publish_time strings: it parses server times, and it formats the cursors and
     * the current time sent back to the server.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    AspectRatioLayout loadingDialog = null;

    /**
     * presenter is inherited from the base class; a reloadable presenter is created only when none
     * has been set.
     */
    public ArtLifeFragment() {
        if (presenter == null) {
            presenter = new ArtLifeReloadable(this);
        }
    }

    /**
     * Copies both plan titles from PlanStore into the cards. An empty countdown title counts as
     * "no countdown", so the date line is cleared in that case. Unlike refreshPlanTitles, it
     * expects bindViews to have run already.
     */
    public void refreshTitles() {
        dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        {
            if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
                countdownTimeText.setText("");
            } else {
                countdownTimeText.setText(distanceDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
            }
        }
    }

    /**
     * Fills the shared edit panel for one plan type and stores the plan in editParentLayout's tag,
     * which the delete confirmation later reads to choose the delete request. The title text is
     * filled from the model singletons, and only when the plan passed in has the matching type. A
     * null plan leaves the dream text untouched and gives the countdown a blank title and today's
     * date.
     */
    void setEditMode(PlanType planType, Object plan) {
        alertTitle.setTag("");
        switch(planType) {
            case Dream:
                alertTitle.setText("我的梦想");
                alertText.setGravity(Gravity.CENTER);
                countdownTimePanel.setVisibility(View.GONE);
                if (plan != null && plan instanceof DreamPlanModel) {
                    alertText.setText(DreamPlanModel.getInstance().DreamTitle);
                }
                break;
            case CountDown: {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                alertTitle.setText("倒计时");
                alertText.setGravity(Gravity.CENTER);
                countdownTimePanel.setVisibility(View.VISIBLE);
                // These defaults for a new countdown (blank title, today's date) are overwritten
                // below when an existing countdown is passed in.
                alertText.setText("");
                alertCountdown.setText(dateFormat.format(Calendar.getInstance().getTime()));
                if (plan != null && plan instanceof CountDownPlanModel) {
                    alertText.setText(CountDownPlanModel.getInstance().CountDownTitle);
                    alertCountdown.setText(dateFormat.format(CountDownPlanModel.getInstance().CountDownDate));
                }
                break;
            }
            default:
                break;
        }
        // Making the field focusable and requesting focus both ways lets typing go straight into
        // the title field when the panel opens.
        alertText.setFocusable(true);
        alertText.setFocusableInTouchMode(true);
        alertText.requestFocus();
        alertText.requestFocusFromTouch();
        // The tag holds the plan being edited; the delete dialog branches on its runtime type.
        this.editParentLayout.setTag(plan);
        showEditPanel();
    }

    /**
     * Unpacks a server article model into the list-row map; append true adds it as older, false
     * adds it as newer.
     */
    void addArticle(ArtItemModel model, boolean append) {
        addArticleItem(model.guid, model.head_image_path, model.title, model.sketch,
            model.publish_time, model.publish_new, model.read_number, append);
    }

    //加载更多
    private void loadMore(RefreshLayout refreshLayout) {
        loadArticles(2);
    }

    //加载文章条目
    private void addArticleItem(Object guid, String article_image_path, String title,
                                String description, String publish_time, boolean isNew, int readNumber, boolean append) {
        if (articleItems == null) {
            articleItems = new LinkedList<Map<String, Object>>();
        }
        boolean showNew = false;
        try { //将新闻时间大于一个月的文章也设置为不新鲜的
            Date articleTime = dateTimeFormat.parse(publish_time);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -1);
            if (articleTime.getTime() >= c.getTime().getTime())
                showNew = isNew;
        } catch (Exception exc) {
        }

        // These keys must match the from-array given to the SimpleAdapter in setupViews, or the
        // column will not be bound.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("article_image_path", article_image_path);
        item.put("title", title);
        item.put("description", description);
        item.put("guid", guid);
        item.put("isNew", showNew);
        item.put("read_number", "阅读量：" + readNumber);

        // Both the list insert and the cursor updates happen under the list lock, so a reader of
        // articleItems never sees one without the other.
        synchronized (articleItems) {
            // Appended items are older pages, so oldestTime advances to this item. If this is the
            // first item, it is also the newest, and newestTime becomes its time plus one second;
            // for example, 10:15:59 gives 10:16:00.
            if (append) {
                articleItems.addLast(item);
                oldestTime = publish_time;
                //第一条文章时，向前刷新的起始时间往后推一秒
                if (articleItems.size() == 1) {
                    newestTime = publish_time;
                    try {
                        Date date = dateTimeFormat.parse(publish_time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.SECOND, 1);
                        Date pastTime = calendar.getTime();
                        newestTime = dateTimeFormat.format(pastTime);
                    } catch (Exception ex) {
                    }
                }
            } else {
                // Prepended items come from a forward refresh, so newestTime moves to this item's
                // time plus one second. If the parse fails, newestTime keeps the raw publish_time
                // assigned just before.
                articleItems.addFirst(item);
                newestTime = publish_time;
                try {
                    Date date = dateTimeFormat.parse(publish_time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.SECOND, 1);
                    Date pastTime = calendar.getTime();
                    newestTime = dateTimeFormat.format(pastTime);
                } catch (Exception ex) {
                }
                // A list that was empty before this insert also needs its backward cursor set from
                // this single item.
                if (articleItems.size() == 1) {
                    oldestTime = publish_time;
                }
            }
        }

        // The adapter is null until setupViews runs; items added before then are picked up when
        // the adapter is created over the list.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    //刷新梦想
    void updateDreamTitle(String text) {
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId()
            + "&plan_type=dream"
            + "&title=" + Uri.encode(text);
        JsonRequestTask<DreamPlanModel> task = new JsonRequestTask<DreamPlanModel>(
            MainActivity.getInstance(),
            "https://www.api-server.example/update_dream_or_target_of_id/",
            reqBody, reqParams, AppUtils.cacheText, DreamPlanModel.getInstance());
        task.setLoadingListener(loadingCallback);
        task.setCallback(new DreamPlanSavedCallback(this));
        task.startDelayed();
    }

    /**
     * Renders the time left until pastTime as days, hours, minutes and seconds, using integer
     * division and remainder on the millisecond difference. For example, a difference of 90061000
     * ms gives 1 day, 1 hour, 1 minute and 1 second. It shows nothing when there is no countdown
     * title, and a fixed "passed" label once the difference is negative.
     */
    void refreshCountdownWatch(Date pastTime) {
        // 得到当前时间
        Calendar calendar = Calendar.getInstance();
        Date currenttime = calendar.getTime();
        // 得到和目标时间之间的差额
        long diff = pastTime.getTime() - currenttime.getTime();
        String text = "";
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
            text = "";
        } else {
            if (diff < 0) {
                text = "已过时间";
            } else {
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = (diff % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (diff % (1000 * 60)) / 1000;
                text = days + "天" + hours + "时" + minutes + "分" + seconds + "秒";
            }
        }
        this.countdownWatchTime.setText(text);
    }

    /**
     * Sends only the calendar date, so any time of day on time is dropped. format receives a Long
     * of epoch milliseconds, which DateFormat accepts as a Number. The result fills the
     * CountDownPlanModel singleton and goes to CountDownPlanCallback.
     */
    void updateCountdownPlan(Date time, String title) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateText = dateTimeFormat.format(time.getTime());
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId()
            + "&time=" + dateText
            + "&title=" + Uri.encode(title);
        JsonRequestTask<CountDownPlanModel> task = new JsonRequestTask<CountDownPlanModel>(
            MainActivity.getInstance(),
            "https://www.api-server.example/update_countdown_of_id/",
            reqBody, reqParams, AppUtils.cacheText, CountDownPlanModel.getInstance());
        task.setLoadingListener(loadingCallback);
        task.setCallback(new CountDownPlanCallback(this));
        task.startDelayed();
    }

    /**
     * Requests a page of five articles. Direction 1 pages forward from newestTime, and any other
     * value pages backward from oldestTime. The direction number and its text are both given to
     * ArtListCallback. It needs rootView set, because the request uses its context.
     */
    void loadArticles(int direction) {
        Map<String, String> reqParams = new HashMap<String, String>();
        String directionText = "backward";
        String timeText = oldestTime;
        if (direction == 1) {
            directionText = "forward";
            timeText = newestTime;
        }
        // Brand and model are joined with a hyphen into one device string.
        String deviceType = AppUtils.getBrand() + "-" + AppUtils.getModel();
        String reqBody = "publish_time=" + timeText + "&direction=" + directionText +
            "&num=5&user_guid=" + AppUtils.getUserId() + "&app_version=v"
            + AppUtils.findAppPackageInfo().versionName + "&device=" + deviceType;
        JsonRequestTask<ArtListModel> task = new JsonRequestTask<ArtListModel>(
            rootView.getContext(),
            "http://www.api-server.example/get_artlife_list/",
            reqBody, reqParams, AppUtils.cacheText, new ArtListModel());
        task.setCallback(new ArtListCallback(this, direction, directionText));
        task.startDelayed();
    }

    /**
     * Fetches the stored dream plan into a new result model. The overlay is attached only when
     * asked for, so a background reload can stay silent.
     */
    private void loadDreamPlan(boolean needsLoadingIndicator) {
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId()
            + "&plan_type=" + "dream";
        JsonRequestTask<GetDreamPlanResultModel> task = new JsonRequestTask<GetDreamPlanResultModel>(
            MainActivity.getInstance(),
            "https://www.api-server.example/get_big_plan_of_id/",
            reqBody, reqParams, AppUtils.cacheText, new GetDreamPlanResultModel());
        if (needsLoadingIndicator) {
            task.setLoadingListener(loadingCallback);
        }
        task.setCallback(new DreamPlanLoadedCallback(this));
        task.startDelayed();
    }

    /**
     * Same as loadDreamPlan, but for the countdown plan, parsed into its own result model.
     */
    private void loadCountdownPlan(boolean needsLoadingIndicator) {
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId()
            + "&plan_type=" + "countdown";
        JsonRequestTask<GetCountDownPlanResultModel> task = new JsonRequestTask<GetCountDownPlanResultModel>(
            MainActivity.getInstance(),
            "https://www.api-server.example/get_big_plan_of_id/",
            reqBody, reqParams, AppUtils.cacheText, new GetCountDownPlanResultModel());
        if (needsLoadingIndicator) {
            task.setLoadingListener(loadingCallback);
        }
        task.setCallback(new CountDownPlanLoadedCallback(this));
        task.startDelayed();
    }

    /**
     * Unchecked generic lookup: it returns null before the layout is inflated, and a caller
     * casting to the wrong view type fails at the cast site.
     */
    protected <T> T findView(final int id) {
        if (this.rootView == null) {
            return null;
        }
        return (T)this.rootView.findViewById(id);
    }

    /**
     * Looks up every view from rootView, so it must run after inflation. It loads the themed
     * loading image from assets and pushes the loading overlay below the status bar. The edit
     * overlay starts hidden.
     */
    private void bindViews() {
        recommendImage1 = (SimpleDraweeView) findView(R.id.fragment_main_recommend_1);
        recommendImage2 = (SimpleDraweeView) findView(R.id.fragment_main_recommend_2);
        titleLayout = (LinearLayout) findView(R.id.fragment_art_list_title);
        refreshLayout = (RefreshLayout) findView(R.id.fragment_art_list_pullrefresh);
        loadingImage = (ImageView) findView(R.id.fragment_art_list_loading);
        loadingLayout = (RelativeLayout) findView(R.id.fragment_art_list_loadingLayout);
        AppUtils.loadAssetImage(rootView.getContext(), loadingImage,
            ThemeManager.getInstance().getLoadingImagePath());
        mainLayout = (LinearLayout) findView(R.id.fragment_art_list_main);
        dreamLayout = (LinearLayout) findView(R.id.fragment_art_list_dream_layout);
        countdownLayout = (LinearLayout) findView(R.id.fragment_art_list_countdown_layout);
        // The cast assumes the loading layout's parent is a RelativeLayout; the top margin equals
        // the status bar height so the overlay does not sit under it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)loadingLayout.getLayoutParams();
        params.topMargin = AppUtils.statusBarHeight;
        loadingLayout.requestLayout();
        viewReady.countDown();
        editParentLayout = (LinearLayout) findView(R.id.fragment_art_life_edit_parent_layout);
        editParentLayout.setVisibility(View.GONE);
        editPanel = (RelativeLayout) findView(R.id.fragment_art_life_edit_panel); //编辑面板
        alertButton = (TextView) findView(R.id.fragment_art_life_alert_btn);
        alertTitle = (TextView) findView(R.id.fragment_art_life_alert_title);
        alertText = (EditText) findView(R.id.fragment_art_life_alert_text);
        alertCountdown = (TextView) findView(R.id.fragment_art_life_alert_countdown);
        countdownTimePanel = (LinearLayout) findView(R.id.fragment_art_life_alert_countdown_time_panel);
        countdownTimeButton = (TextView) findView(R.id.fragment_art_life_alert_countdown_time_btn);
        deleteButton = (ImageView) findView(R.id.fragment_art_life_alert_delete_btn);
        dreamTitleView = (TextView) findView(R.id.fragment_art_life_view_dream_title);
        countdownTitleView = (TextView) findView(R.id.fragment_art_life_view_countdown_title);
        countdownTimeText = (TextView) findView(R.id.fragment_art_life_view_countdown_time_text);
        countdownWatchTime = (TextView) findView(R.id.fragment_art_life_view_countdown_watch_time);
    }

    /**
     * Runs at most once per fragment instance. It creates the adapter over the shared list,
     * installs the custom binder, and attaches the refresh, load-more, row, card, edit-panel and
     * delete listeners.
     */
    private void setupViews() {
        if (!needsListSetup) {
            return;
        }
        needsListSetup = false;
        if (listAdapter == null) {
            listAdapter = new SimpleAdapter(
                rootView.getContext(),
                getArticleItems(),
                R.layout.item_article,
                new String[]{"article_image_path", "title", "description", "isNew", "read_number"},
                new int[]{R.id.article_image,
                    R.id.article_title, R.id.article_description, R.id.article_is_new,
                    R.id.article_read_number});
        }
        // Image columns carry URL strings that go to the drawee view. The Boolean isNew column
        // toggles the badge's visibility instead of printing "true" or "false". Returning false
        // leaves the plain text columns to SimpleAdapter's default binding.
        listAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof SimpleDraweeView) {
                    SimpleDraweeView imageView = (SimpleDraweeView) view;
                    // The URL is also kept in the view's tag.
                    imageView.setTag(data);
                    imageView.setImageURI(Uri.parse((String) data));
                    return true;
                } else if (view instanceof TextView && data instanceof Boolean) {
                    TextView labelView = (TextView) view;
                    boolean isNew = (Boolean) data;
                    if (isNew) {
                        labelView.setVisibility(View.VISIBLE);
                    } else {
                        labelView.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        // ListView 组件参数设置
        listView = (ListView) findView(R.id.fragment_art_list_listview);
        listView.setAdapter(listAdapter);
        //下拉框架监听器，下拉列表刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down fetches articles newer than newestTime.
                loadArticles(1);
            }
        });
        //下拉框架监听器，加载更多数据
        refreshLayout.setOnLoadMoreListener(refreshlayout -> loadMore(refreshlayout));
        // ListView Item监听事件
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id) {
                // The position is checked against the current list size before indexing. The row's
                // guid, title and image path open the article detail.
                LinkedList<Map<String, Object>> items = articleItems;
                if (items != null && position < items.size()) {
                    Map<String, Object> item = items.get(position);
                    MainActivity.getInstance().startArticleDetail(item.get("guid").toString(),
                        item.get("title").toString(),
                        item.get("article_image_path").toString());
                }
            }
        });
        recommendImage2.setOnClickListener(clickListener);
        recommendImage1.setOnClickListener(clickListener);
        dreamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit panel with the dream plan currently held in PlanStore.
                setEditMode(PlanType.Dream, PlanStore.getInstance().getDreamPlan());
            }
        });
        countdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit panel with the countdown plan currently held in PlanStore.
                setEditMode(PlanType.CountDown, PlanStore.getInstance().getCountDownPlan());
            }
        });
        // Tapping the dimmed overlay hides the panel, and the alert button saves through its own
        // listener.
        editParentLayout.setOnClickListener(new HideEditPanelClickListener(this));
        alertButton.setOnClickListener(new SaveClickListener(this));
        countdownTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar;
                calendar = Calendar.getInstance();
                // The picker starts on the saved countdown date only when a countdown exists
                // (non-empty title and a date); otherwise it starts on today.
                if (!"".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)
                        && PlanStore.getInstance().getCountDownPlan().CountDownDate != null) {
                    calendar.setTime(PlanStore.getInstance().getCountDownPlan().CountDownDate);
                }
                DatePickerDialog dialog = new DatePickerDialog(MainActivity.getInstance(),
                    (picker, year, month, dayOfMonth) -> {
                        Calendar picked = Calendar.getInstance();
                        // Calendar months are zero-based on both ends, so the picker's month
                        // passes straight through; the time-of-day fields stay at the current
                        // time.
                        picked.set(year, month, dayOfMonth);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                        // The picked date is only written into the panel's text field here;
                        // nothing is sent until the panel is saved.
                        alertCountdown.setText(dateFormat.format(picked.getTime()));
                    },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("选择时间");
                dialog.show();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(MainActivity.getInstance())
                    .setMessage("您确定要删除吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        // The tag set by setEditMode decides which plan to delete. Any other tag,
                        // including the empty string, just closes the dialog and leaves the panel
                        // open.
                        Object obj = editParentLayout.getTag();
                        if (obj instanceof CountDownPlanModel) {
                            deleteCountdownPlan();
                            hideEditPanel();
                        } else if (obj instanceof DreamPlanModel) {
                            deleteDreamPlan();
                            hideEditPanel();
                        }
                    })
                    .show();
            }
        });
    }

    /**
     * Deletes the user's dream plan. The response is kept as a raw String and handled by
     * DreamDeleteResultCallback.
     */
    void deleteDreamPlan() {
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId()
            + "&plan_type=" + "dream";
        JsonRequestTask<String> task = new JsonRequestTask<String>(
            MainActivity.getInstance(),
            "https://www.api-server.example/delete_big_plan_of_id/",
            reqBody, reqParams, AppUtils.cacheText, "");
        task.setLoadingListener(loadingCallback);
        task.setCallback(new DreamDeleteResultCallback(this));
        task.startDelayed();
    }

    /**
     * Deletes the countdown plan, with the same flow as deleteDreamPlan.
     */
    void deleteCountdownPlan() {
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId()
            + "&plan_type=" + "countdown";
        JsonRequestTask<String> task = new JsonRequestTask<String>(
            MainActivity.getInstance(),
            "https://www.api-server.example/delete_big_plan_of_id/",
            reqBody, reqParams, AppUtils.cacheText, "");
        task.setLoadingListener(loadingCallback);
        task.setCallback(new CountDownDeleteResultCallback(this));
        task.startDelayed();
    }

    private void reloadDreamPlan() {
        // Reloads show the loading overlay, unlike a silent load.
        loadDreamPlan(true);
    }

    private void reloadCountdownPlan() {
        loadCountdownPlan(true);
    }

    /**
     * Does nothing if the panel is already visible, so repeated taps do not restart the animation.
     * Otherwise it shows the overlay and animates the overlay and the panel separately.
     */
    public void showEditPanel() {
        if (editParentLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        editParentLayout.setVisibility(View.VISIBLE);
        Animation layoutAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
            R.animator.weather_layout_show_animation);
        editParentLayout.startAnimation(layoutAnimation);
        Animation panelAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
            R.animator.weather_show_animation);
        editPanel.startAnimation(panelAnimation);
    }

    public LinearLayout getEditParentLayout() {
        return editParentLayout;
    }

    /**
     * Starts the hide animations and then sets the overlay to GONE right away; it does nothing if
     * the overlay is already gone.
     */
    public void hideEditPanel() {
        if (editParentLayout.getVisibility() == View.GONE) {
            return;
        }
        Animation hidePanel = AnimationUtils.loadAnimation(MainActivity.getInstance(),
            R.animator.weather_layout_hide_animation);
        editParentLayout.startAnimation(hidePanel);
        Animation layoutAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
            R.animator.weather_hide_animation);
        editPanel.startAnimation(layoutAnimation);
        editParentLayout.setVisibility(View.GONE);
    }

    /**
     * A null-safe variant of refreshTitles, so it can run before the views are bound.
     */
    void refreshPlanTitles() {
        if (dreamTitleView != null) {
            dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        }
        if (countdownTitleView != null) {
            countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        }
        if (countdownTimeText != null) {
            if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
                countdownTimeText.setText("");
            } else {
                countdownTimeText.setText(distanceDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
            }
        }
    }

    /**
     * Ignores calls made before bindViews, since loading callbacks can fire before the layout
     * exists.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingLayout == null)
            return;
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //启动ArtLifeFragment页面的时候，onCreateView会被调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so the layout is inflated only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_art_life_list, container, false);
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view can have only one parent; detaching it from the previous container avoids the
            // IllegalStateException Android throws when it is attached to the new one.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Binding must come before setup and before the loads, which read the bound views. Any
        // exception skips the remaining steps, and its message is shown as a toast.
        try {
            bindViews();
            setupViews();
            refreshPlanTitles();
            loadLatestArticles();
            reloadDreamPlan();
            reloadCountdownPlan();
            loadHealthThemes();
            refreshTitles();
        } catch (Exception ex) {
            AppUtils.showToast((CharSequence) ex.getMessage());
        }
        return rootView;
    }

    //加载最新的两个健康主题
    void loadHealthThemes() {
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "user_guid=" + AppUtils.getUserId();
        JsonRequestTask<HealthThemeListModel> task = new JsonRequestTask<HealthThemeListModel>(
            ContextUtil.getAppContext(),
            "http://www.api-server.example/get_lastest_two_health_theme_focused/",
            reqBody, reqParams, AppUtils.cacheText, HealthThemeListModel.getInstance());
        task.setCallback(new HealthThemeCallback(this));
        task.startDelayed();
    }

    //加载最新articles
    private void loadLatestArticles() {
        Map<String, String> reqParams = new HashMap<String, String>();
        //获得当前系统的时间
        Calendar calendar = Calendar.getInstance();
        String deviceType = AppUtils.getBrand() + "-" + AppUtils.getModel();
        String reqBody = "publish_time=" + dateTimeFormat.format(calendar.getTime()) +
            "&direction=backward&num=5&user_guid=" + AppUtils.getUserId()
            + "&device_id=" + AppUtils.getDeviceId()
            + "&app_version=v" + AppUtils.findAppPackageInfo().versionName + "&device=" + deviceType;
        userGuid = AppUtils.getUserId();
        JsonRequestTask<ArtListModel> task = new JsonRequestTask<ArtListModel>(
            ContextUtil.getAppContext(),
            "http://www.api-server.example/get_artlife_list/",
            reqBody, reqParams, AppUtils.cacheText, new ArtListModel());
        task.setLoadingListener(loadingCallback);
        task.setCallback(new ArtListReplaceCallback(this));
        task.startDelayed();
    }

    /**
     * Sends the guids of every listed article, joined by commas (for example "a,b,c"), to fetch
     * their read counts; an empty list sends an empty guids value. The join runs under the list
     * lock so the list cannot change mid-loop.
     */
    void loadReadNumbers() {
        String updateGuidText = "";
        synchronized (articleItems) {
            for (int i = 0; i < articleItems.size(); ++i) {
                if (i > 0)
                    updateGuidText += ",";
                updateGuidText += articleItems.get(i).get("guid").toString();
            }
        }
        Map<String, String> reqParams = new HashMap<String, String>();
        String reqBody = "guids=" + updateGuidText;
        JsonRequestTask<ArtLifeReadNumberListModel> task = new JsonRequestTask<ArtLifeReadNumberListModel>(
            ContextUtil.getAppContext(),
            "http://www.api-server.example/walltheme/get_artlife_readnumber_by_guids/",
            reqBody, reqParams, AppUtils.cacheText, new ArtLifeReadNumberListModel());
        task.setCallback(new ReadNumberCallback(this));
        task.startDelayed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 低内存的时候，删掉所有的内存缓存
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception ex) {
        }
    }

    //页面启动时会自动调用onResume函数
    @Override
    public void onResume() {
        super.onResume();
        boolean wasFirstLaunch = firstLaunch;
        firstLaunch = false;
        loadReadNumbers();
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // 定时刷新事件
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The update is skipped while the root view is detached or no countdown
                        // date is stored.
                        if (rootView != null && rootView.getParent() != null
                                && PlanStore.getInstance().getCountDownPlan().CountDownDate != null) {
                            refreshCountdownWatch(PlanStore.getInstance().getCountDownPlan().CountDownDate);
                        }
                    }
                });
            }
        };
        refreshTimer = new Timer();
        // The first tick comes after one second, then one tick every second.
        refreshTimer.schedule(refreshTask, 1000, 1000);
        if (!firstResume) {
            return;
        }
        firstResume = false;
    }

    /**
     * Clears and returns the same list instance, so the adapter and the fragment keep sharing one
     * collection rather than a copy.
     */
    private List<Map<String, Object>> getArticleItems() {
        if (articleItems == null) {
            articleItems = new LinkedList<Map<String, Object>>();
        }
        synchronized (articleItems) {
            articleItems.clear();
            return articleItems;
        }
    }
}
