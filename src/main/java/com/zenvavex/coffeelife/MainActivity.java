/*
 * Runs the app's main screen: four tab fragments swapped in one container, a welcome overlay that
 * fades after four seconds, and location and reverse-geocode callbacks that write into
 * ConfigModel. It also starts the weather refreshes, the receivers, the PushService binding and a
 * repeating alarm. onCreate sets up the image pipeline, permissions, location and fresh fragments,
 * then a helper thread posts message 0 to initHandler. initHandler does the rest of startup on the
 * main thread in a fixed order: fragment manager, tab list, first tab, views, restored tab,
 * receivers, saved settings, theme and weather. onPostResume keeps the tab icons, status bar and
 * storage-permission dialog in line with that state.
 */
package com.zenvavex.coffeelife;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenvavex.coffeelife.artlife.ArtLifeFragment;
import com.zenvavex.coffeelife.artlife.ThemeListFragment;
import com.zenvavex.coffeelife.artlife.UserFragment;
import com.zenvavex.coffeelife.artlife.VideoListFragment;
import com.zenvavex.coffeelife.location.LocationCallback;
import com.zenvavex.coffeelife.location.LocationFix;
import com.zenvavex.coffeelife.location.LocationHelper;
import com.zenvavex.coffeelife.model.ConfigModel;
import com.zenvavex.coffeelife.services.ActionReceiver;
import com.zenvavex.coffeelife.services.PushService;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.AstroData;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.CrashHandler;
import com.zenvavex.coffeelife.util.DownloadCompleteReceiver;
import com.zenvavex.coffeelife.util.MemoryCacheParamsSupplier;
import com.zenvavex.coffeelife.util.SunCalculator;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.views.ScaleHelper;
import com.zenvavex.coffeelife.weather.services.ObservationService;
import com.zenvavex.coffeelife.weather.services.TwentyFourHourForecastService;
import com.github.zackratos.ultimatebar.UltimateBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * The tab fragments are static, so they outlive a single activity instance; each onCreate
     * replaces them with new objects.
     */
    static UserFragment userFragment = null;
    static ThemeListFragment themeFragment = null;
    /**
     * Tab order used by showFragment: index 0 theme, 1 video, 2 art life, 3 user, filled in
     * initHandler; the same indices serve as the fragment tags and as the menu order when a tab is
     * restored.
     */
    static List<Fragment> fragments = new ArrayList<Fragment>();
    static ArtLifeFragment artLifeFragment = null;
    static VideoListFragment videoFragment = null;
    /**
     * Set by other code when it shows its popup; onKeyDown hides it on back and clears the field,
     * so the next back press moves on to the next check.
     */
    public View weatherLayout = null;
    FragmentManager fragmentManager;
    int screenWidth, screenHeight;
    int statusBarHeight;
    RelativeLayout welcomeLayout;
    /**
     * Requested together in onCreate; only the ones that count as denied are asked for, with
     * request code 0.
     */
    protected String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
    boolean serviceBound;
    Messenger serviceMessenger = null;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    TextView titleText = null;
    View themeMenu = null, userMenu = null, artLifeMenu = null, videoMenu = null;
    ImageView userButton = null, themeButton = null, artLifeButton = null, videoButton = null;
    /**
     * Index of the shown tab, -1 until the first showFragment; it is saved under
     * STATE_FRAGMENT_SHOW and compared with the new index to pick slide directions.
     */
    private int currentTab = -1;
    /**
     * A placeholder that is not added to the container, so the first showFragment has a non-null
     * fragment to hide; after that it holds the shown tab.
     */
    private Fragment currentFragment = new Fragment();
    LocationHelper locationHelper = null;
    LocationFix locationResult = null;
    /**
     * Default coordinates, used until a location fix overwrites them.
     */
    float latitude = 39.92F;
    float longitude = 116.46F;
    protected boolean locationReceived = false;
    /**
     * The first fix stops further updates. A null fix shows a toast and leaves the default
     * coordinates and the saved config as they are, and an exception from saving is shown as its
     * message.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocation(LocationFix fix) {
            if (locationHelper != null) {
                locationHelper.stopLocation();
            }
            locationReceived = true;
            locationResult = fix;
            try {
                if (locationResult != null) {
                    latitude = (float) locationResult.latitude;
                    longitude = (float) locationResult.longitude;
                    saveLocation(latitude, longitude);
                } else {
                    AppUtils.showToast("定位失败");
                }
            } catch (Exception e) {
                AppUtils.showToast(e.getMessage());
            }
        }
    };
    Animation animation = null;
    /**
     * Created while the activity is built on the main thread, so its messages run there; only what
     * 0 is handled, and onCreate posts it once from a helper thread.
     */
    Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    AppUtils.reserved();
                    // A first day/night guess from fixed coordinates, made before ConfigModel is
                    // loaded; it is computed again below from the stored coordinates, and failures
                    // here are ignored so the rest of init still runs.
                    AstroData today = SunCalculator.calculateSunTimes(Calendar.getInstance(), 116.46f, 39.92f);
                    ThemeManager.getInstance().setDay(AppUtils.isInAstroWindow(today));
                } catch (Exception e) {
                }
                File loc = new File(AppUtils.getDataDirectory() + "/Location.xml");
                try {
                    try {
                        // The manager must be set before showFragment(0), which begins a
                        // transaction on it.
                        fragmentManager = getSupportFragmentManager();
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                    }
                    // The list is static, so it is cleared first to keep exactly four entries when
                    // a new instance runs init again.
                    fragments.clear();
                    fragments.add(themeFragment);
                    fragments.add(videoFragment);
                    fragments.add(artLifeFragment);
                    fragments.add(userFragment);
                    // This call runs while currentTab is still -1, so the first tab is added with
                    // no animation; the menus exist only after initViews, so the restore click has
                    // to come after it.
                    showFragment(0);
                    initViews();
                    // Example: a recreated activity that had the user tab open saved 3, so
                    // userMenu is clicked and showFragment(3) slides that tab in. A saved 0 or -1
                    // keeps the first tab, and a missing key reads as 0.
                    int savedTab = savedState == null ? 0 : savedState.getInt("STATE_FRAGMENT_SHOW");
                    if (savedTab > 0) {
                        // The tab shown before the activity was recreated, selected as its menu does.
                        View[] menus = {themeMenu, videoMenu, artLifeMenu, userMenu};
                        menus[savedTab].performClick();
                    }
                    initReceivers();
                    Calendar now = Calendar.getInstance();
                    ConfigModel.getInstance().LastUpdatedSettingTime = now.getTime();
                    try {
                        // An existing Location.xml means settings were saved before, so they are
                        // loaded; otherwise the current model is saved. A failure is logged and
                        // init continues.
                        if (loc.exists()) {
                            ConfigModel.getInstance().PreLoadData();
                        } else {
                            ConfigModel.getInstance().SaveData();
                        }
                    } catch (Exception cannotAccess) {
                        AppUtils.logException(cannotAccess);
                    }
                    // Reverse-geocode results go to amapListener, which saves the city name.
                    amapLocationClient = new GeocodeSearch(ContextUtil.getInstance());
                    amapLocationClient.setOnGeocodeSearchListener(amapListener);
                    // One listener is kept across inits; a theme change reapplies the bar and
                    // reloads the theme fragment's image through applyTransparentBar.
                    if (themeListener == null) {
                        themeListener = new ThemeListener() {
                            @Override
                            public void onThemeChanged(ThemeManager themeManager) {
                                applyTransparentBar(themeManager);
                            }
                        };
                    }
                    ThemeManager.getInstance().addListener(themeListener);
                    // Day/night is computed again from the stored position, longitude before
                    // latitude as in the first guess.
                    AstroData times = SunCalculator.calculateSunTimes(now, ConfigModel
                            .getInstance().Longitude, ConfigModel
                            .getInstance().Latitude);
                    ThemeManager.getInstance().setDay(AppUtils.isInAstroWindow(times));

                    // The cached observation and forecast are loaded before any refresh; each
                    // service is given the stored coordinates before its refresh is called.
                    ObservationService.getInstance().loadFromCache();
                    TwentyFourHourForecastService.getInstance().loadFromCache();
                    ObservationService.getInstance().latitude = ConfigModel.getInstance().Latitude;
                    ObservationService.getInstance().longitude = ConfigModel.getInstance().Longitude;
                    ObservationService.getInstance().refresh();
                    TwentyFourHourForecastService.getInstance().latitude = ConfigModel.getInstance().Latitude;
                    TwentyFourHourForecastService.getInstance().longitude = ConfigModel.getInstance().Longitude;
                    TwentyFourHourForecastService.getInstance().refresh();
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                } finally {
                    // Runs even when the init steps throw, so the push service and the alarm are
                    // started in every case.
                    PushService.launch();
                    scheduleAlarm();
                }
            }
        }
    };
    Bundle savedState = null;
    GeocodeSearch amapLocationClient = null;
    GeocodeSearch.OnGeocodeSearchListener amapListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult b1, int b2) {
            Context context;
            int messageId;
            // For status 0 with a full result, the city name is saved, falling back to the province
            // when the city string is empty. Status 0 with no result shows no_result, and status
            // 27 shows error_network.
            if (b2 == 0) {
                if (b1 != null && b1.getRegeocodeAddress() != null && b1.getRegeocodeAddress().getFormatAddress() != null) {
                    String city = b1.getRegeocodeAddress().getCity();
                    String name = city.length() == 0 ? b1.getRegeocodeAddress().getProvince() : city;
                    saveCityName(name);
                    return;
                }
                context = ContextUtil.getInstance();
                messageId = R.string.no_result;
            } else if (b2 == 27) {
                context = ContextUtil.getInstance();
                messageId = R.string.error_network;
            } else {
                // Any other status ends silently, and status 32 shows error_key only while
                // AppUtils.toastEnabled is false.
                if (b2 != 32 || AppUtils.toastEnabled) {
                    return;
                }
                context = ContextUtil.getInstance();
                messageId = R.string.error_key;
            }
            AppUtils.showToast(context.getString(messageId));
        }

        @Override
        public void onGeocodeSearched(GeocodeResult p1, int p2) {
        }

    };
    boolean welcomeClickEnabled = true;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Set in onCreate before permissions are checked, because getDeniedPermissions and
     * requestPermissions use this static field instead of this; it holds the latest instance.
     */
    private static MainActivity instance = null;
    /**
     * Stays true until initReceivers first runs for this instance.
     */
    private boolean receiversNotRegistered = true;
    ActionReceiver receiver = null;
    DownloadCompleteReceiver downloadReceiver = null;
    boolean firstResume = true;
    /**
     * It does not run until onCreate starts it; it only posts fadeOutWelcome to the main thread
     * 4000 ms later, so the welcome overlay stays for four seconds plus the 600 ms fade.
     */
    Thread initThread = new Thread(new Runnable() {
        @Override
        public void run() {
            mainHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        fadeOutWelcome();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            }, 4000);
        }
    });
    private long startTime = 0;

    /**
     * Instead of closing the activity, the whole task is sent to the background, so every caller
     * of finish(), including onCreate and the exit button, leaves this activity alive.
     */
    @Override
    public void finish() {
        this.moveTaskToBack(true);
    }

    /**
     * Records a fix in ConfigModel with the current time and saves it; it is static, so it needs
     * no instance.
     */
    protected static void saveLocation(float latitude, float longitude) {
        ConfigModel model = ConfigModel.getInstance();
        Date now = Calendar.getInstance().getTime();
        model.LastUpdatedSettingTime = now;
        model.Latitude = latitude;
        model.Longitude = longitude;
        model.SaveData();
    }

    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested under
     * request code 1 when it is missing.
     */
    public static void requestStoragePermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, storagePermissions, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Returns the instance most recently set in onCreate, or null before any was created.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * False when either storage permission counts as denied by the rule in getDeniedPermissions.
     */
    private boolean hasAllStoragePermissions() {
        if (getDeniedPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Opens the system app-details screen for this package through a package: URI, where the user
     * can grant permissions.
     */
    final void openAppSettings() {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        i.setData(uri);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that is not the task root and carries ACTION_MAIN with the calendar app
        // category is dropped. finish() here only moves the task back, and the return skips all
        // setup.
        if (!isTaskRoot()) {
            Intent launchIntent = getIntent();
            String action = launchIntent.getAction();
            if (launchIntent.hasCategory(Intent.CATEGORY_APP_CALENDAR) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(200 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(100 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(50 * ByteConstants.MB)
                .setMaxCacheSize(80 * ByteConstants.MB).build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true).build();
        // The pipeline is set up before the layout is inflated, with downsampling and the memory
        // cache supplier from createImagePipelineConfig.
        Fresco.initialize(this, createImagePipelineConfig(this));

        setContentView(R.layout.activity_main);
        CrashHandler ch = new CrashHandler();
        AppUtils.setUserGuid(AppUtils.getDeviceId());
        instance = this;
        savedState = savedInstanceState;
        try {
            AppUtils.logIfEnabled("当前为调试版本");
            // This runs after instance is set, since the permission helpers read the static
            // instance.
            requestPermissions(needPermissions);
            // The helper reports through locationCallback; stopLocating starts the request, and
            // the callback stops it after the first fix.
            locationHelper = new LocationHelper(this);
            locationHelper.setListener(locationCallback);
            stopLocating();
            MainActivity.requestStoragePermission(this);
            // init fragments
            themeFragment = new ThemeListFragment();
            userFragment = new UserFragment();
            artLifeFragment = new ArtLifeFragment();
            videoFragment = new VideoListFragment();
            if (savedInstanceState != null) {
                // The former instance's tabs come back with the saved state; this one adds its own.
                FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
                // Tags 0 to 3 are the ones showFragment gives when it adds a tab. Removing them
                // synchronously with commitNow keeps the restored copies from staying in the
                // container next to the new ones added during init.
                for (int tab = 0; tab < 4; tab++) {
                    Fragment old = getSupportFragmentManager().findFragmentByTag("" + tab);
                    if (old != null) {
                        restored.remove(old);
                    }
                }
                restored.commitNow();
            }
        } catch (Exception e) {
            AppUtils.showToast(e.getMessage());

        }
        // The helper thread only posts message 0, so the init work runs later on the main thread,
        // after onCreate returns. onPostResume can therefore run before initViews, which is why it
        // checks every button for null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initHandler.sendEmptyMessage(0);
            }
        }).start();

        initThread.start();

    }

    @Override
    protected void onDestroy() {
        // The receivers and the binding are made together at init; BaseActivity drops the theme
        // listener.
        if (receiver != null) {
            unregisterReceiver(receiver);
            unregisterReceiver(downloadReceiver);
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * Returns currentTab, which is -1 before any tab is shown.
     */
    public int getContentView() {
        return currentTab;
    }

    public int getCurrentTabIndex() {
        return getContentView();
    }

    /**
     * Opens the article with the slide animation; ViewArtLifeActivity reads guid, title and
     * article_image_path.
     */
    public void startArticleDetail(String guid, String title, String imagePath) {
        Intent intent = new Intent(this, ViewArtLifeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("guid", guid);
        bundle.putString("title", title);
        bundle.putString("article_image_path", imagePath);
        intent.putExtras(bundle);
        startActivity(intent);
        // Slide-in from the right, the same pair showFragment uses when it moves to a higher tab.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Starts the location request through locationHelper; any exception, including one from a null
     * helper, is ignored so onCreate goes on.
     */
    private void stopLocating() {
        try {
            locationHelper.requestLocation();
        } catch (Exception ex) {
        }
    }

    /**
     * Fades the welcome overlay from alpha 1 to 0 over 600 ms. After 400 ms it stops taking
     * clicks, because a fully transparent view still receives touches.
     */
    public void fadeOutWelcome() {
        final ObjectAnimator f = ObjectAnimator.ofFloat(welcomeLayout, "alpha", 1f, 0f);
        f.setDuration(600);
        f.start();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                welcomeLayout.setClickable(false);
                welcomeClickEnabled = false;
            }
        }, 400);
    }

    /**
     * Must run on the main thread after setContentView; the welcome layout is made visible here
     * and later holds the night particles.
     */
    final void initViews() {
        welcomeLayout = (RelativeLayout) findView(R.id.welcome_layout);
        welcomeLayout.setVisibility(View.VISIBLE);
        artLifeButton = (ImageView) findView(R.id.activity_main_art_life_btn);
        userButton = (ImageView) findView(R.id.activity_main_user_btn);
        themeButton = (ImageView) findView(R.id.activity_main_list_btn);
        themeButton.setImageResource(R.drawable.menu_theme);
        themeMenu = (View) findView(R.id.activity_main_menu_theme);
        userMenu = (View) findView(R.id.activity_main_menu_user);
        artLifeMenu = (View) findView(R.id.activity_main_art_life);
        videoMenu = (View) findView(R.id.activity_main_menu_video);
        videoButton = (ImageView) findView(R.id.activity_main_menu_video_btn);
        int y = Calendar.getInstance().get(Calendar.YEAR) - 1900;
        Date firstDay = new Date(y, 1, 1);
        Date endingDay = new Date(y, 2, 15);
        setClickListeners();
    }

    /**
     * Each menu lights its own icon, grays the other three, shows its tab by index and refreshes
     * that fragment. A click on the tab already shown still refreshes it, because showFragment
     * simply returns.
     */
    private void setClickListeners() {
        artLifeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeButton.setImageResource(R.drawable.menu_theme_gray);
                userButton.setImageResource(R.drawable.menu_user_gray);
                videoButton.setImageResource(R.drawable.menu_little_video_gray);
                artLifeButton.setImageResource(R.drawable.menu_art_life);
                showFragment(2);
                if (artLifeFragment != null) {
                    artLifeFragment.refresh();
                }
            }
        });
        userMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userButton.setImageResource(R.drawable.menu_user);
                themeButton.setImageResource(R.drawable.menu_theme_gray);
                artLifeButton.setImageResource(R.drawable.menu_art_life_gray);
                videoButton.setImageResource(R.drawable.menu_little_video_gray);
                showFragment(3);
                if (userFragment != null) {
                    userFragment.refresh();
                }
            }
        });
        themeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeButton.setImageResource(R.drawable.menu_theme);
                videoButton.setImageResource(R.drawable.menu_little_video_gray);
                userButton.setImageResource(R.drawable.menu_user_gray);
                artLifeButton.setImageResource(R.drawable.menu_art_life_gray);
                showFragment(0);
                if (themeFragment != null) {
                    themeFragment.refresh();
                }
            }
        });
        videoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeButton.setImageResource(R.drawable.menu_theme_gray);
                userButton.setImageResource(R.drawable.menu_user_gray);
                artLifeButton.setImageResource(R.drawable.menu_art_life_gray);
                videoButton.setImageResource(R.drawable.menu_little_video);
                showFragment(1);
                if (videoFragment != null) {
                    videoFragment.refresh();
                }
            }
        });
    }

    /**
     * Sets a wake-up alarm that broadcasts PROTECT_CLOCK with a msg extra every 5000 ms, starting
     * now. With request code 0 and no flags, each call matches the same PendingIntent, so running
     * init again replaces the alarm instead of adding a second one.
     */
    final void scheduleAlarm() {
        Intent intent = new Intent("PROTECT_CLOCK");
        intent.putExtra("msg", "你该打酱油了");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, sender);
    }

    /**
     * The receiversNotRegistered flag makes the receivers and the service binding happen at most
     * once per instance; onDestroy undoes them when receiver is set.
     */
    final void initReceivers() {
        if (!receiversNotRegistered) {
            return;
        }
        receiversNotRegistered = false;
        registerReceivers();
    }

    /**
     * Downsampling plus a bitmap memory cache sized by MemoryCacheParamsSupplier; this is the
     * config passed to Fresco.initialize.
     */
    private ImagePipelineConfig createImagePipelineConfig(Context context) {
        MemoryCacheParamsSupplier supplier = new MemoryCacheParamsSupplier(5);
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true);
        builder.setBitmapMemoryCacheParamsSupplier(supplier);

        return builder.build();
    }


    /**
     * ActionReceiver gets the minute tick, the close-system-dialogs broadcast and four app
     * actions. PushService is bound with auto-create, and the download receiver handles finished
     * downloads and clicks on their notifications.
     */
    private void registerReceivers() {
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.zenvavex.coffeelife.util.updateTheme");
        intentFilter.addAction("com.zenvavex.coffeelife.util.updateObservation");
        intentFilter.addAction("com.zenvavex.coffeelife.util.updateTwentyFourData");
        intentFilter.addAction("com.zenvavex.coffeelife.util.warningLight");
        registerReceiver(receiver, intentFilter);
        Intent serviceIntent = new Intent(this, PushService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter downLoadfilter = new IntentFilter();
        downLoadfilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downLoadfilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        //注册下载广播
        downloadReceiver = new DownloadCompleteReceiver();
        registerReceiver(downloadReceiver, downLoadfilter);
    }

    /**
     * Makes both the status bar and the navigation bar transparent; it is called on every resume
     * and on every tab switch.
     */
    private void setStatusBarTransparent() {
        UltimateBar transparentBar = UltimateBar.newTransparentBuilder()
                .statusColor(Color.TRANSPARENT)
                .statusAlpha(100)
                .applyNav(true)
                .navColor(Color.TRANSPARENT)
                .navAlpha(100)
                .build(this);

        transparentBar.apply();
    }

    /**
     * serviceMessenger and serviceBound track the PushService binding, and both are reset when the
     * service connection drops.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceMessenger = new Messenger(iBinder);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    private Messenger messenger = new Messenger(new FilteringHandler());

    /**
     * Runs on every resume: the permission dialog, the tab icons and the delayed bar update each
     * time, and the screen measurement only on the first resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        setStatusBarTransparent();
        // This dialog cannot be dismissed. The user either opens the app settings or exits. It is
        // shown once, and closed at a resume that finds the permissions granted meanwhile.
        if (AppUtils.getPrefInt("FireBug_Appointment_Counter") >= 0 && !hasAllStoragePermissions()) {
            // A new dialog is built whenever none is showing, and either button closes it.
            // Returning from settings with storage still denied therefore shows it again.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = showAlertDialog("萤火虫存储", "萤火虫没有存储权限，页面呈现存在问题！");
            }
        } else if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (artLifeButton != null) {
            // This icon is set first and then replaced by the branch for the shown tab; with
            // currentTab -1 no branch runs, so it stays.
            artLifeButton.setImageResource(R.drawable.menu_plan_gray);
        }
        if (currentTab == 0) {
            if (themeButton != null) {
                themeButton.setImageResource(R.drawable.menu_theme);
            }
            if (userButton != null) {
                userButton.setImageResource(R.drawable.menu_user_gray);
            }
            if (artLifeButton != null) {
                artLifeButton.setImageResource(R.drawable.menu_art_life_gray);
            }
            if (videoButton != null) {
                videoButton.setImageResource(R.drawable.menu_little_video_gray);
            }
        } else if (currentTab == 1) {
            if (userButton != null) {
                userButton.setImageResource(R.drawable.menu_user_gray);
            }
            if (themeButton != null) {
                themeButton.setImageResource(R.drawable.menu_theme_gray);
            }
            if (artLifeButton != null) {
                artLifeButton.setImageResource(R.drawable.menu_art_life_gray);
            }
            if (videoButton != null) {
                videoButton.setImageResource(R.drawable.menu_little_video);
            }
        } else if (currentTab == 2) {
            if (userButton != null) {
                userButton.setImageResource(R.drawable.menu_user_gray);
            }
            if (themeButton != null) {
                themeButton.setImageResource(R.drawable.menu_theme_gray);
            }
            if (artLifeButton != null) {
                artLifeButton.setImageResource(R.drawable.menu_art_life);
            }
            if (videoButton != null) {
                videoButton.setImageResource(R.drawable.menu_little_video_gray);
            }
        } else if (currentTab == 3) {
            if (userButton != null) {
                userButton.setImageResource(R.drawable.menu_user);
            }
            if (themeButton != null) {
                themeButton.setImageResource(R.drawable.menu_theme_gray);
            }
            if (artLifeButton != null) {
                artLifeButton.setImageResource(R.drawable.menu_art_life_gray);
            }
            if (videoButton != null) {
                videoButton.setImageResource(R.drawable.menu_little_video_gray);
            }
        }
        if (userFragment == null) {
            userFragment = new UserFragment();
        }
        themeFragment.onCreate(null);
        Handler handler = new Handler();
        // Reapplies the theme bar 700 ms after each resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    applyTransparentBar(ThemeManager.getInstance());
                } catch (Exception ex) {
                    AppUtils.showToast(ex.getMessage());
                }
            }
        }, 700);
        // Screen size and status bar height are measured only once, 700 ms after the first resume,
        // and copied into AppUtils; the particles are added right after.
        if (!firstResume) {
            return;
        }
        firstResume = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                screenWidth = rect.width();
                screenHeight = rect.height();
                AppUtils.screenWidth = screenWidth;
                AppUtils.screenHeight = screenHeight;
                // getIdentifier returns 0 when the system dimension is absent, which leaves
                // statusBarHeight at 0.
                int resourceId = getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getInstance().getResources().getDimensionPixelSize(resourceId);
                }
                AppUtils.statusBarHeight = statusBarHeight;
                addFloatingParticles();
            }
        }, 700);
    }

    private AlertDialog permissionDialog = null;

    /**
     * Non-cancelable, so back and outside touches do nothing and only the two buttons close it.
     * The exit button calls finish(), which only moves the task back, and System.exit then ends
     * the process.
     */
    private AlertDialog showAlertDialog(String caption, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(caption);
        builder.setIcon(R.drawable.firebug);
        builder.setMessage(message);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
            }
        });
        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });

        builder.setCancelable(false);
        return builder.show();

    }

    /**
     * Only at night. Example: on a screen 1080 wide, each of the six views gets its x from
     * randomInt(50, 1030), which keeps it 50 px from the edges; the first-resume measurement has
     * to run before this.
     */
    final void addFloatingParticles() {
        if (ThemeManager.getInstance().isDay()) {
            return;
        }
        int particles = 6;
        final int drw = screenWidth;
        final int drh = screenHeight;
        for (int x = 0; x < particles; x++) {
            int centerX = AppUtils.randomInt(50, drw - 50);
            int centerY = AppUtils.randomInt(50, drh - 50);
            int overText = AppUtils.randomInt(30, 80);
            ScaleHelper helper = new ScaleHelper(this, centerX, centerY, overText);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            helper.setLayoutParams(lp);
            welcomeLayout.addView(helper);
            AppUtils.fadeView(helper, 1000, -1);
        }
    }

    /**
     * Back closes the topmost overlay first, in this order: share layout, edit panel, weather
     * layout (the popup the user tab opened last). Otherwise it opens the home screen instead of
     * leaving the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (themeFragment.getShareLayout() != null && themeFragment.getShareLayout().getVisibility() == View.VISIBLE) {
                themeFragment.hideShareLayout();
                return true;
            } else if (artLifeFragment != null && artLifeFragment.getEditParentLayout() != null && artLifeFragment.getEditParentLayout().getVisibility() == View.VISIBLE) {
                artLifeFragment.hideEditPanel();
                return true;
            } else if (weatherLayout != null && weatherLayout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(instance, R.animator.weather_layout_hide_animation);
                weatherLayout.startAnimation(animation);
                weatherLayout.setVisibility(View.GONE);
                weatherLayout = null;
                return true;
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            // Back is always consumed here, so super never receives it and back never closes the
            // activity.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // 返回home
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initHandler reads this value back through savedState; onRestoreInstanceState does
        // nothing more than the base class.
        outState.putInt("STATE_FRAGMENT_SHOW", currentTab);
    }

    /**
     * Records the geocoded city in ConfigModel with the current time and saves it.
     */
    protected void saveCityName(String cityName) {
        File loc = new File(AppUtils.getDataDirectory() + "/Location.xml");
        ConfigModel model = ConfigModel.getInstance();
        Date now = Calendar.getInstance().getTime();
        model.LastUpdatedSettingTime = now;
        model.CityName = cityName;
        model.SaveData();
    }

    /**
     * Adds to the base bar update by reloading the theme fragment's image for the new theme, which
     * requires themeFragment to be set.
     */
    @Override
    protected void applyTransparentBar(ThemeManager manager) {
        super.applyTransparentBar(manager);
        themeFragment.loadImageAsync(manager);
    }

    /**
     * Ignored when the list is empty, the index is negative or the tab is already shown. Example:
     * going from tab 1 to tab 3, the new tab slides in from the right and the old one out to the
     * left, while 3 to 0 uses the reverse pair. A tab not yet added is added with its index as
     * tag, otherwise it is shown, and the previous tab is hidden.
     */
    private void showFragment(int index) {
        if (fragments.size() == 0) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (currentTab == index) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab == -1) {
            // 第一次显示
        } else {
            int enterAnim, exitAnim;
            if (currentTab < index) {
                enterAnim = R.anim.slide_in_right;
                exitAnim = R.anim.slide_out_left;
            } else {
                enterAnim = R.anim.slide_in_left;
                exitAnim = R.anim.slide_out_right;
            }
            transaction = transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        currentTab = index;
        Fragment targetFragment = fragments.get(index);
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction = transaction.hide(currentFragment);
            }
            transaction = transaction.add(R.id.activity_main_viewPager, fragments.get(index), "" + index);
        } else {
            if (currentFragment != null) {
                transaction = transaction.hide(currentFragment);
            }
            transaction = transaction.show(targetFragment);
        }
        currentFragment = fragments.get(currentTab);
        // commit is asynchronous, unlike the commitNow used when restoring.
        transaction.commit();
        setStatusBarTransparent();
    }

    /**
     * Created with the activity on the main thread; initThread posts the welcome fade through it.
     */
    final Handler mainHandler2 = new Handler();

    /**
     * Asks only for the denied subset, with request code 0; nothing is requested when none counts
     * as denied.
     */
    private void requestPermissions(String... permissions) {
        List<String> deniedPermissionList = getDeniedPermissions(permissions);
        if (null != deniedPermissionList && deniedPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(instance, deniedPermissionList.toArray(new String[deniedPermissionList.size()]),
                    0);
        }
    }

    /**
     * A permission counts as denied when it is not granted or when the system says a rationale
     * should be shown. This uses the static instance, so onCreate must have set it first.
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(instance, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(instance, permission)) {
                deniedPermissionList.add(permission);
            }
        }
        return deniedPermissionList;
    }


    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }


    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
        // At TRIM_MEMORY_MODERATE or higher, Fresco's memory caches are dropped while its disk
        // cache stays; any exception while getting or clearing the pipeline is ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) { // 60
            // clear all caches
            try {
                ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
                imagePipeline.clearMemoryCaches();
            } catch (Exception ignore) {
            }

        }
    }

    /**
     * Implemented in native-lib, which the static initializer loads when the class is first used.
     */
    public native String stringFromJNI();
}
