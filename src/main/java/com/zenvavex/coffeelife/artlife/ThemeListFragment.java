/*
 * Shows the wall theme list in a two-column staggered grid and runs the network calls around it.
 * onCreateView inflates or reuses the root view and finds its views in initViews. startLoad then
 * runs once: it attaches listeners, copies AppUtils.getWallThemes into the shared themeItems list,
 * requests CSRF tokens after a short delay, and starts a one-second polling timer. Most remote
 * calls follow one pattern: build a field string, create a JsonRequestTask with a context, URL,
 * headers, token and result model, attach a callback object that holds this fragment, and call
 * startDelayed. themeItems is shared with the adapter and is locked on itself, and payment runs on
 * its own thread.
 */
package com.zenvavex.coffeelife.artlife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.model.FireflyMoneyListModel;
import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.model.PayThemeListModel;
import com.zenvavex.coffeelife.model.ServiceTimeModel;
import com.zenvavex.coffeelife.model.ThemeUseTimeListModel;
import com.zenvavex.coffeelife.model.UnreadNotificationModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.widget.RecyclerItemTouchListener;
import com.zenvavex.coffeelife.widget.ThemeAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class ThemeListFragment extends BaseFragment {
    RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    ThemeAdapter adapter;
    private int screenWidth;
    private int screenHeight;
    /**
     * ThemeAdapter receives this same list instance in initViews, so editing it in place changes
     * what the grid shows once notifyDataSetChanged is called; writers synchronize on the list
     * itself.
     */
    List<WallThemeItemModel> themeItems = new ArrayList<>();
    private View guideCloseView = null;
    View guideLayout = null;
    ImageView notificationIcon = null;
    IWXAPI wxApi = null;
    View shareLayout = null;
    View sharePanel = null;
    View wechatButton = null;
    View circleButton = null;
    View filterAllView = null;
    View filterLightView = null;
    View filterAllImage = null;
    View filterLightImage = null;
    /**
     * Starts at a count of 1 and reaches zero after initViews succeeds in onCreateView; later
     * countDown calls leave it at zero.
     */
    CountDownLatch readyLatch = new CountDownLatch(1);
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new PayResultHandler(this));
    View rootView = null;
    /**
     * Lets onResume capture the screen size only once, while its data refresh still runs on every
     * resume.
     */
    boolean isFirstResume = true;
    /**
     * Makes startLoad run at most once, even when onCreateView is called again for the reused
     * rootView.
     */
    private boolean pendingInit = true;
    /**
     * Its single background thread runs the NotificationPollTask that startLoad schedules.
     */
    private Timer timer = new Timer();
    int payState = 0;
    /**
     * Starts empty and is passed as the token argument by the share, refund, countdown,
     * service-time and enter-app requests; the other requests pass AppUtils.cacheText instead.
     */
    String csrfToken = "";

    /**
     * 支付
     *
     * @param fireflyMoney
     * @param themeName
     */
    void startPay(float fireflyMoney, String themeName) {
        // Passes 0 as the available firefly money to the full payment path.
        startPayment(fireflyMoney, themeName, 0);
    }

    final int payMessageWhat = 111;

    /**
     * Builds and signs the Alipay order, then pays on a background thread.
     */
    void startPayment(float fireflyMoney, String themeName,  int availableFireflyMoney) {
        // rsa2 is true only when AppUtils.statusText is non-empty, and that same text is then used
        // as the signing key. An empty statusText therefore gives an empty key, and the method
        // stops with a failure toast before anything is signed.
        boolean rsa2 = AppUtils.statusText.length() > 0;
        String outTradeNo = PayOrderBuilder.generateOutTradeNo();
        // The order subject is the prefix "秒开" followed by the theme name; for the theme "Ocean"
        // it becomes "秒开Ocean".
        Map<String, String> params = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey, "秒开" + themeName, rsa2, fireflyMoney, outTradeNo);
        String orderParam = PayOrderBuilder.buildOrderString(params);
        String privateKey = rsa2 ? AppUtils.statusText : "";
        if (privateKey.length() == 0) {
            AppUtils.showToast("支付失败!");
            return;
        }
        try
        {
            String sign = PayOrderBuilder.signOrder(params, privateKey, rsa2);
            // The final pay string is the unsigned order string and the output of signOrder,
            // joined by '&'.
            String payParams = orderParam + "&" + sign;
            final String payInfo = payParams;

            Runnable payRunnable = new AlipayPayTask(this, payInfo, outTradeNo, fireflyMoney, themeName, availableFireflyMoney);
            // The pay call runs on a new thread rather than the UI thread; AlipayPayTask receives
            // the order number, amount, theme name and available money so it can act on the
            // outcome.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }catch (Exception e){
            AppUtils.showToast("支付失败!");
        }

    }

    void deleteFireflyRecord(int consumeIndex, String themeName) {
        Map<String, String> headers = new HashMap<>();

        // consumeIndex goes under the key firefly_money; for index 3 and theme "Ocean" the string
        // reads firefly_money=3&user_guid=<user id>&theme_name=Ocean.
        String contentLen = "firefly_money=" + consumeIndex +
                "&user_guid=" + AppUtils.getUserId() +
                "&theme_name=" + themeName;

        JsonRequestTask<String> fireflyRefundTask = new JsonRequestTask<>(rootView.getContext(),
                "http://www.wallthemes.example/walltheme/delete_fireflymoney_record", contentLen, headers, csrfToken, "");
        // Uses the same loadingListener as the other user-facing requests here.
        fireflyRefundTask.setLoadingListener(this.loadingListener);
        fireflyRefundTask.setCallback(new FireflyRefundCallback(this));
        fireflyRefundTask.startDelayed();
    }

    void killCountdown(int killCountDownIndex, boolean success, String themeName){
        Map<String,String> headers = new HashMap<>();

        // The fields take the same shape as in deleteFireflyRecord; success and themeName are not
        // sent, they go to KillCountdownCallback for handling the reply.
        String contentLen = "firefly_money=" + killCountDownIndex +
                "&user_guid=" + AppUtils.getUserId() +
                "&theme_name=" + themeName;

        JsonRequestTask<String> killCountDownTask = new JsonRequestTask<>(rootView.getContext(),
                "http://www.wallthemes.example/walltheme/kill_countdown", contentLen, headers, csrfToken,"");

        killCountDownTask.setLoadingListener(this.loadingListener);
        killCountDownTask.setCallback(new KillCountdownCallback(this, success, themeName));
        killCountDownTask.startDelayed();
    }

    private void addThemeItem(WallThemeItemModel themeItemModel){
        // Locks the same list that the filters and startLoad lock, so additions never interleave
        // with removals.
        synchronized (themeItems)
        {
            themeItems.add(themeItemModel);
        }
    }

    void reportShareSuccess(String shareType){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "share_type=" + shareType + "&user_guid=" + AppUtils.getUserId();

        JsonRequestTask<String> shareSuccessTask = new JsonRequestTask<>(rootView.getContext(),
                "http://www.wallthemes.example/walltheme/share_success", contentLen, headers, csrfToken,"");
        shareSuccessTask.setLoadingListener(this.loadingListener);
        shareSuccessTask.setCallback(new ShareSuccessCallback(this));
        shareSuccessTask.startDelayed();
    }

    void reportGiveComplete(String outTradeNo, float totalFee, String themeName){
        Map<String,String> headers = new HashMap<>();
        String themeType = "秒开萤火虫主题";
        // Sends the order number, amount, user, theme name and a fixed type label; for a fee of
        // 6.0 the field reads total_fee=6.0, because a float concatenated into a string keeps its
        // decimal part.
        String contentLen = "out_trade_no=" + outTradeNo + "&total_fee=" + totalFee +
                "&user_guid=" + AppUtils.getUserId() + "&given_title=" + themeName +
                "&given_type=" + themeType;

        // Uses the MainActivity instance and AppUtils.cacheText rather than rootView and
        // csrfToken, so this request does not need rootView.
        JsonRequestTask<String> killCountDownTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/given_complete/", contentLen, headers, AppUtils.cacheText,"");

        killCountDownTask.setLoadingListener(this.loadingListener);
        killCountDownTask.setCallback(new ShareGiveCompleteCallback(this, themeName));
        killCountDownTask.startDelayed();
    }

    /**
     * Finds the views of the layout and sets up the list and the WeChat API.
     */
    private void initViews(){
        recyclerView = (RecyclerView)findView(R.id.recyclerview);
        // Two vertical columns; items of different heights are packed into staggered rows.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new ThemeAdapter(rootView.getContext(), themeItems);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Keeps up to six recycled views of view type 0, and six more are cached off screen, which
        // limits how many cells are rebuilt while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);
        recyclerView.setItemViewCacheSize(6);
        this.loadingImage = (ImageView)findView(R.id.fragment_theme_list_loading);
        ThemeManager themeManager = ThemeManager.getInstance();
        // The loading picture comes from an asset path chosen by ThemeManager.
        AppUtils.loadAssetImage(rootView.getContext(), this.loadingImage, themeManager.getLoadingImagePath());
        this.loadingLayout = (LinearLayout)findView(R.id.fragment_theme_list_loadingLayout);
        this.notificationIcon = (ImageView)findView(R.id.fragment_theme_notification);
        this.guideCloseView = (View)findView(R.id.fragment_theme_guide_close);
        this.guideLayout = (View)findView(R.id.fragment_theme_guide_layout);
        this.shareLayout = (View)findView(R.id.fragment_theme_shareLayout);
        // The share layout starts GONE, so the first showShareLayout call passes its visibility
        // check and plays the show animation.
        this.shareLayout.setVisibility(View.GONE);
        this.sharePanel = (View)findView(R.id.fragment_theme_sharePanel);
        this.wechatButton = (View)findView(R.id.fragment_theme_wechat);
        this.circleButton = (View)findView(R.id.fragment_theme_wecircle);
        this.filterAllView = (View)findView(R.id.fragment_theme_filter_all);
        this.filterLightView = (View)findView(R.id.fragment_theme_filter_light);
        this.filterAllImage = (View)findView(R.id.fragment_theme_filter_all_image);
        this.filterLightImage = (View)findView(R.id.fragment_theme_filter_light_image);

        // Creates the WeChat API object with the MainActivity instance, then registers the app
        // with the same id when creation returns an object.
        this.wxApi = WXAPIFactory.createWXAPI(MainActivity.getInstance(), "YOUR_WECHAT_APP_ID", true);
        if(this.wxApi != null){
            this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // The share guide stays hidden once the IsShowOfShareTip preference is true, and is shown
        // otherwise.
        if(AppUtils.getPrefBoolean("IsShowOfShareTip"))
            this.guideLayout.setVisibility(View.GONE);
        else
            this.guideLayout.setVisibility(View.VISIBLE);
    }

    final void showLightThemesOnly(){
        synchronized (themeItems) {
            // Removal shifts later items left, so i is stepped back to recheck the same index. For
            // [light, dark, dark, light], i=1 removes one dark item, then i is back at 1 and
            // removes the next dark item, leaving [light, light].
            for(int i = 0; i < themeItems.size(); i ++) {
                if (!themeItems.get(i).IsLightTheme) {
                    themeItems.remove(i);
                    i --;
                }
            }
        }
        // The adapter is null if initViews has not run yet or failed before creating it, and then
        // only the list is changed.
        if(this.adapter != null){
            this.adapter.notifyDataSetChanged();
        }
    }

    final void showAllThemes(){
        synchronized (themeItems) {
           // Rebuilds the list from AppUtils.getWallThemes under the lock, which restores any
           // items that showLightThemesOnly removed.
           this.themeItems.clear();
            List<WallThemeItemModel> themes = AppUtils.getWallThemes();
            for(int i = 0; i < themes.size(); i ++){
                this.themeItems.add(themes.get(i));
            }
        }
        if(this.adapter != null){
            this.adapter.notifyDataSetChanged();
        }
    }

    final void fetchYearCard(){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "user_guid=" + AppUtils.getUserId();
        // The year card answer is read into the YearCardModel singleton instance.
        JsonRequestTask<YearCardModel> yearCardTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/walltheme/get_available_of_yearcard", contentLen, headers, AppUtils.cacheText, YearCardModel.getInstance());

        yearCardTask.setCallback(new YearCardCallback(this));
        yearCardTask.startDelayed();
    }

    final void checkUnreadNotification(){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "device_guid=" + AppUtils.getDeviceId();

        JsonRequestTask<UnreadNotificationModel> unreadTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/walltheme/get_is_have_unread_notification", contentLen, headers, AppUtils.cacheText, new UnreadNotificationModel());
        unreadTask.setCallback(new UnreadNotificationCallback(this));
        unreadTask.startDelayed();
    }

    /**
     * 在 onCreateView, 所有的 view 初始对象创建后,进行加载
     */
    private void startLoad(){
        // Later calls return at once, so listeners are not attached twice and themes are not added
        // twice.
        if(!this.pendingInit) return;
        this.pendingInit = false;

        this.setListeners();

        final ThemeListFragment that = this;
        // The CSRF requests are posted 200 ms later on the handler's thread, while the theme list
        // below is filled at once from local data.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                that.fetchCsrfTokens();
            }
        }, 200);
        List<WallThemeItemModel> themes = AppUtils.getWallThemes();
        for(WallThemeItemModel item : themes){
            this.addThemeItem(item);
        }
        this.adapter.notifyDataSetChanged();
        // The first poll runs after 1 s and then once every second on the Timer thread, not on the
        // UI thread.
        this.timer.schedule(new NotificationPollTask(this), 1000, 1000);
    }

    /**
     * set all listeners for controls
     */
    private void setListeners(){
        // Each listener is built with this fragment, so its handler can call back into the
        // fragment's methods and fields.
        this.notificationIcon.setOnClickListener(new NotificationClickListener(this));
        this.filterLightView.setOnClickListener(new FilterLightClickListener(this));
        this.filterAllView.setOnClickListener(new FilterAllClickListener(this));
        //首页主题按钮绑定事件（单击事件）
        this.recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(MainActivity.getInstance().getApplicationContext(), recyclerView, new ThemeItemClickListener(this)));
        this.guideCloseView.setOnClickListener(new ShareTipCloseListener(this));
        ((View)findView(R.id.fragment_theme_share)).setOnClickListener(new ShareOpenClickListener(this));
        this.shareLayout.setOnClickListener(new ShareCloseClickListener(this));
        this.wechatButton.setOnClickListener(new WechatShareClickListener(this));
        this.circleButton.setOnClickListener(new CircleShareClickListener(this));
        this.recyclerView.addOnScrollListener(new ThemeListScrollListener(this));
    }

    private void fetchCsrfToken(){
        // Uses the shorter constructor with no headers or token; verifysource carries a fresh
        // AppUtils.generateRandomCode value on each call.
        JsonRequestTask<CsrfModel> getCsrfTokenTask = new JsonRequestTask<>(rootView.getContext(),
                "http://www.wallthemes.example/getcsrftoken", "verifysource=" + AppUtils.generateRandomCode(), new CsrfModel());

        // The callback also receives the task itself, unlike the other callbacks in this class.
        getCsrfTokenTask.setCallback(new CsrfTokenCallback(this, getCsrfTokenTask));

        getCsrfTokenTask.startDelayed();
    }

    private void fetchMultinetworkCsrfToken(){
        // A second token comes from the multinetwork host and is handled by its own callback.
        JsonRequestTask<CsrfModel> getMNetCsrfTokenTask = new JsonRequestTask<>(rootView.getContext(),
                "http://multinetwork.wallthemes.example/multinetwork/getcsrftoken", "verifysource=" + AppUtils.generateRandomCode(), new CsrfModel());
        getMNetCsrfTokenTask.setCallback(new MultinetworkCsrfCallback(this));
        getMNetCsrfTokenTask.startDelayed();
    }

    final void fetchSecretKey(){
        Map<String,String> headers = new HashMap<>();
        // No fields are sent; the request relies only on the headers and the AppUtils.cacheText
        // token.
        String contentLen = "";

        JsonRequestTask<String> secretKeyTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/get_secret_key/", contentLen, headers, AppUtils.cacheText, "");
        secretKeyTask.setCallback(new SecretKeyCallback(this));
        secretKeyTask.startDelayed();
    }

    final void fetchKillCountdownThemes(){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "user_guid=" + AppUtils.getUserId();

        JsonRequestTask<PayThemeListModel> payThemeListTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/walltheme/get_kill_countdown_theme_list/", contentLen, headers, AppUtils.cacheText, new PayThemeListModel());

        // Unlike fetchThemeUseTimes and fetchYearCard, this request drives the loading indicator.
        payThemeListTask.setLoadingListener(this.loadingListener);
        payThemeListTask.setCallback(new PayThemeListCallback(this));
        payThemeListTask.startDelayed();
    }

    final void fetchThemeUseTimes(){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "";

        JsonRequestTask<ThemeUseTimeListModel> themeUseTimeTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/walltheme/get_all_theme_use_time/", contentLen, headers, AppUtils.cacheText, new ThemeUseTimeListModel());

        themeUseTimeTask.setCallback(new ThemeUseTimeCallback(this));
        themeUseTimeTask.startDelayed();
    }

    final void fetchFireflyMoney(){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "user_guid=" + AppUtils.getUserId();
        //查询该用户的可用的萤火币数量（index)
        JsonRequestTask<FireflyMoneyListModel> fireflyMoneyTask = new JsonRequestTask<>(MainActivity.getInstance(),
                "http://www.wallthemes.example/walltheme/get_fireflymoney", contentLen, headers, AppUtils.cacheText, new FireflyMoneyListModel());
        //在FireflyMoneyCallback中查看返回的数量
        fireflyMoneyTask.setCallback(new FireflyMoneyCallback(this));
        fireflyMoneyTask.startDelayed();
    }

    final void fetchServiceTime(){
        Map<String,String> headers = new HashMap<>();
        String contentLen = "";

        JsonRequestTask<ServiceTimeModel> serviceTimeTask = new JsonRequestTask<>(rootView.getContext(),
                "http://www.wallthemes.example/walltheme/get_service_time", contentLen, headers, this.csrfToken, new ServiceTimeModel());

        serviceTimeTask.setLoadingListener(this.loadingListener);
        serviceTimeTask.setCallback(new ServiceTimeCallback(this));
        serviceTimeTask.startDelayed();
    }

    final void loginUser(){
        LoginModel loginModel = LoginModel.getInstance();
        // PreLoadData is called before the telephone and pwd fields are read.
        loginModel.PreLoadData();

        String telephone = loginModel.telephone;
        String pwd = loginModel.pwd;

        // autoFail stays true when either field is null or empty; for telephone "" and any
        // password it is true, and only the enter-app report is sent.
        boolean autoFail = true;
        if(telephone != null && pwd != null){
            autoFail = (telephone.length() == 0 || pwd.length() == 0);
        }
        if(!autoFail){
            Map<String, String> headers = new HashMap<>();
            String appId = AppUtils.getUserId();
            // pwd is percent-encoded with Uri.encode, so characters such as '&' or '=' in it
            // cannot split the field list.
            String contentLen = "telephone=" + telephone + "&password=" + Uri.encode(pwd) + "&device_id=" + appId;

            JsonRequestTask<UserInfoModel> userInfoTask = new JsonRequestTask<>(rootView.getContext(),
                    "https://www.wallthemes.example/login_firebug_user/", contentLen, headers, AppUtils.cacheText, UserInfoModel.getInstance());
            userInfoTask.setLoadingListener(loadingListener);
            userInfoTask.setCallback(new UserInfoCallback(this));
            userInfoTask.startDelayed();
        }

        // When a login request is started, this method sends no enter-app report of its own.
        if(autoFail){
            this.reportEnterApp();
        }
    }

    final void reportEnterApp(){
        Map<String, String> headers = new HashMap<>();
        Calendar.getInstance();
        String userGuid = AppUtils.getUserId();
        // The device label joins brand and model with a dash; brand "Acme" and model "X1" give
        // "Acme-X1", and the version gets a "v" prefix.
        String deviceType = AppUtils.getBrand() + "-" + AppUtils.getModel();
        String appVersion = "v" + AppUtils.findAppPackageInfo().versionName;
        String deviceId = AppUtils.getDeviceId();
        String contentLen = "user_guid=" + userGuid + "&device_id=" + deviceId +
                "&app_version=" + appVersion +
                "&device=" + deviceType;

        // Uses ContextUtil.getContext rather than rootView, so the request does not depend on the
        // fragment's view.
        JsonRequestTask<String> updateInfoTask = new JsonRequestTask<>(ContextUtil.getContext(), "http://www.wallthemes.example/walltheme/update_enter_app_info/",
                contentLen, headers, this.csrfToken, "");
        updateInfoTask.setCallback(new AppInfoCallback(this));
        updateInfoTask.startDelayed();
    }

    private void fetchCsrfTokens(){
        this.fetchCsrfToken();
        this.fetchMultinetworkCsrfToken();
    }

    /**
     * Refreshes the year card, the theme use times and the notification state.
     */
    private void refreshData(){
        // The year card is fetched only when AppUtils.isUserChanged reports a change; the use
        // times and unread check run on every call.
        if(AppUtils.isUserChanged())
            this.fetchYearCard();
        this.fetchThemeUseTimes();
        this.checkUnreadNotification();
    }

    public View getShareLayout(){
        return this.shareLayout;
    }

    protected <T extends View> T findView(int id){
        // Returns null until onCreateView has inflated rootView, so the view fields stay null when
        // initViews runs earlier.
        if(this.rootView == null)
            return null;
        return this.rootView.findViewById(id);
    }

    public void loadImageAsync(final ThemeManager image) {
        // Each call starts a new thread running DelayedPayMessageTask with the given ThemeManager.
        new Thread(new DelayedPayMessageTask(this, image)).start();
    }

    BooleanCallback loadingListener = new LoadingStateListener(this);

    public void setLoadingVisible(boolean visible) {
        // Does nothing before initViews has found the loading layout.
        if(this.loadingLayout == null)
            return;
        this.loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showShareLayout(){
        // An already visible layout is left alone, so repeated taps do not restart the show
        // animation.
        if(this.shareLayout.getVisibility() == View.VISIBLE)
            return;

        // The layout is made visible before the animations start, so the overlay and the panel
        // animate together on screen.
        this.shareLayout.setVisibility(View.VISIBLE);
        Animation layoutAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.weather_layout_show_animation);
        this.shareLayout.startAnimation(layoutAnimation);

        Animation shareAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.share_show_animation);
        this.sharePanel.startAnimation(shareAnimation);
    }

    public void hideShareLayout(){
        if(this.shareLayout.getVisibility() == View.GONE)
            return;
        // The overlay and the panel each get their own hide animation, and the layout is set GONE
        // right after both are started.
        Animation layoutAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.weather_layout_hide_animation);
        this.shareLayout.startAnimation(layoutAnimation);

        Animation shareAnimation = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                R.animator.share_hide_animation);
        this.sharePanel.startAnimation(shareAnimation);
        this.shareLayout.setVisibility(View.GONE);
    }

    protected void showMaintenanceDialog(){
        AlertDialog dialog;
        Context context = rootView.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("系统正在维护中，请稍后重试访问！");
        builder.setTitle("提示");
        // ExitAppDialogListener handles the confirm button, the only button this dialog adds.
        builder.setPositiveButton("确认", new ExitAppDialogListener(this));

        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView call using the container's context, so container must not be
        // null here.
        Fresco.initialize(container.getContext());

        // The inflated view is kept in rootView and reused, so later calls keep the earlier views
        // and their state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_theme, container, false);
        }

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view that still has a parent cannot be added to a new one, which throws
            // IllegalStateException, so the reused rootView is first detached.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try{
            // initViews runs again on every call and rebuilds the adapter over the same themeItems
            // list; startLoad is guarded by pendingInit.
            this.initViews();
            // The latch is released only when initViews completes without throwing.
            this.readyLatch.countDown();
            this.startLoad();
        }catch (Exception ex){
            // Any exception from setup is shown as a toast of its message, and the view is still
            // returned.
            AppUtils.showToast(ex.getMessage());
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        final ThemeListFragment that = this;
        // Data is refreshed 200 ms after every resume, the first one included.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                that.refreshData();
            }
        }, 200);
        if(!this.isFirstResume) return;
        this.isFirstResume = false;
        Rect frame = new Rect();
        // The size is read from the window's visible display frame, so it can be smaller than the
        // full screen.
        rootView.getWindowVisibleDisplayFrame(frame);
        this.screenWidth = frame.width();
        this.screenHeight = frame.height();
    }
}
