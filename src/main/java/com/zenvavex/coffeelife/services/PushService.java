package com.zenvavex.coffeelife.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.location.LocationHelper;
import com.zenvavex.coffeelife.model.ConfigModel;
import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.model.GeneralPlanModel;
import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.model.GetTargetPlanResultModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.AstroData;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.SunCalculator;
import com.zenvavex.coffeelife.util.WallpaperUtil;
import com.zenvavex.coffeelife.weather.services.DataListener;
import com.zenvavex.coffeelife.weather.services.TwentyFourHourForecastService;
import com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

public class PushService extends Service {
    private LocationHelper locationHelper = null;
    private PushServiceBinder binder;
    Handler handler = new PushHandler(this);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    DataListener<twentyFourForecasts> weatherCallback = new WeatherDataListener(this);

    private Messenger messenger = null;
    private ServiceConnection connection;
    int tickCount = -1;
    static Timer timer;
    static final String TAG = PushService.class.getSimpleName();
    static String csrfToken = "";

    public static void launch() {
        if (!AppUtils.isServiceRunning(PushService.class.getName())) {
            try {
                Intent intent = new Intent(ContextUtil.getContext(), PushService.class);
                intent.setAction("START");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextUtil.getContext().startService(intent);
            } catch (Exception ex) {
                AppUtils.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        Log.e("addNotification", "===========create=======");

        try {
            binder = new PushServiceBinder(this);
            connection = new PushServiceConnection(this);

            //去除通知
            if (Build.VERSION.SDK_INT >= 18) {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.drawable.firebug_small);
                builder.setContentTitle("萤火虫服务");
                builder.setContentText("监听计划中...");
                Notification notification = builder.build();
                startForeground(100, notification);
                startService(new Intent(this, CancelNoticeService.class));

            } else {
                startForeground(100, new Notification());
            }

            release();
            locationHelper = new LocationHelper(this);
            locationHelper.setListener(new ServiceLocationCallback(this));
            locationHelper.setLocating(true);

            preloadConfig();
            fetchCsrfToken();

            TwentyFourHourForecastService.getInstance().addListener(weatherCallback);

            PlanStore.getInstance().reload();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new CheckRemindersTask(this), 60000, 60000);
        }
    }


    @Override
    public int onStartCommand(Intent i, int f, int startId) {
        return PushService.this.START_STICKY;
    }

    final void uploadLocation(float latitude, float longitude) {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String params = "user_guid="
                + AppUtils.getUserId() + "&latitude="
                + latitude + "&longitude=" + longitude;
        String url = "http://www.coffeelife.example/loverlocation/upload_user_location/";
        JsonRequestTask request = new JsonRequestTask<String>(this, url, params, headerMap, PushService.csrfToken, "");
        UploadLocationCallback callback = new UploadLocationCallback(this);
        request.setCallback(callback);
        request.startDelayed();
    }

    private void fetchDayPlan(int offset) {
        Date today1 = Calendar.getInstance().getTime();
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.setTime(today1);
        tomorrowCalendar.add(Calendar.DAY_OF_MONTH, offset);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(tomorrowCalendar.getTime());

        HashMap<String, String> headerMap = new HashMap<String, String>();
        String params = "user_guid=" + AppUtils.getUserId() + "&plan_time=" + tomorrow;
        String url = "https://www.coffeelife.example/get_day_plan_of_id/";
        JsonRequestTask request = new JsonRequestTask<DayPlanModel>(PushService.this, url, params, headerMap, PushService.csrfToken, new DayPlanModel());
        DayPlanCallback callback = new DayPlanCallback(PushService.this, offset);
        request.setCallback(callback);
        request.startDelayed();
    }

    private void checkThemePermission(WallThemeItemModel theme) {
        if (theme == null) {
            return;
        }
        SimpleDateFormat alarmFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String deviceInfo = AppUtils.getBrand() + "-" + AppUtils.getModel();
        String params = "user_guid=" + AppUtils.getUserId() + "&fee=" + theme.Fee + "&FeeType=" + theme.FeeType + "&theme_name=" + theme.Name
                + "&countdown_time=" + alarmFormat.format(theme.CountDownTime);
        String url = "http://www.coffeelife.example/walltheme/get_theme_permission/";
        JsonRequestTask request = new JsonRequestTask<String>(PushService.this, url, params, headerMap, PushService.csrfToken, "");
        ThemePermissionCallback callback = new ThemePermissionCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    final void broadcastWeather(twentyFourForecasts data) {
        Intent intent = new Intent(); //创建Intent对象
        intent.setAction("com.zenvavex.coffeelife.util.updateTwentyFourData");
        intent.putExtra("data", data);
        this.sendBroadcast(intent);//发送广播
    }

    final void showNotification(String tick, String title, String message) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.zenvavex.coffeelife.util.warningLight");
            intent.putExtra("title", title);
            intent.putExtra("content", message);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            this.sendBroadcast(intent);

            NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(PushService.this);

            Intent notificationIntent = new Intent(PushService.this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(PushService.this, 0, notificationIntent, 0);

            builder.setContentIntent(contentIntent);
            builder.setSmallIcon(R.drawable.firebug_small);
            builder.setTicker(tick);
            builder.setContentText(message);
            builder.setContentTitle(title);
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            builder.setDefaults(Notification.DEFAULT_ALL);

            Notification noti = builder.build();

            mn.notify((int) System.currentTimeMillis(), noti);
            recordNotification(message);
        } catch (Exception ex) {
            AppUtils.showToast(ex.getMessage());
        }
    }

    private void recordNotification(String message) {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String params = "device_guid=" +
                AppUtils.getDeviceId()
                + "&user_guid=" + AppUtils.getUserId()
                + "&message=" + message;
        String url = "http://www.coffeelife.example/firebug/record_user_notification";
        JsonRequestTask request = new JsonRequestTask<String>(PushService.this, url, params, headerMap, PushService.csrfToken, "");
        RecordNotificationCallback callback = new RecordNotificationCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    final void release() {
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(100);
        }

        Intent localIntent = new Intent();
        localIntent.setClass(ContextUtil.getContext(), PushService.class); //销毁时重新启动Service
        ContextUtil.getContext().startService(localIntent);

    }

    private void recordWallTheme(String themeName) {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String deviceInfo = AppUtils.getBrand() + "-" + AppUtils.getModel();
        String params = "device_id="
                + AppUtils.getDeviceId() + "&app_version=v" + AppUtils.findAppPackageInfo().versionName + "&device=" + deviceInfo + "&theme_name=" + themeName;
        String url = "http://www.coffeelife.example/walltheme/record_user_wall_theme/";
        JsonRequestTask request = new JsonRequestTask<String>(PushService.this, url, params, headerMap, PushService.csrfToken, "");
        RecordWallThemeCallback callback = new RecordWallThemeCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    private void preloadConfig() {
        ConfigModel.getInstance().PreLoadData();
    }


    private boolean networkAvailable = false;
    final File locationFile = new File(AppUtils.getDataDirectory() + "/Location.xml");

    final void checkReminders() {
        try {
            networkAvailable = AppUtils.isAppInForeground(PushService.this);
            tickCount++;
            if (tickCount >= 100000) {
                tickCount = 0;
            }

            if (PushService.csrfToken.trim().length() == 0) {
                fetchCsrfToken();
                return;
            }

            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            int hour = now.get(Calendar.HOUR_OF_DAY); // 注意使用的是24小时制，12小时制使用Calendar.HOUR
            int minute = now.get(Calendar.MINUTE); // 获取当前分钟
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK); //获取当前星期(1-7)


            boolean updateNewPlan = false;
            long lastPlanUpdated = AppUtils.getPrefLong("Plan_Update_Time");
            //当无数据时，直接更新
            if (lastPlanUpdated == -1) {
                updateNewPlan = true;
            } else {
                Calendar lastUpdateTimeCalendar = Calendar.getInstance();
                Date lastUpdateTime = lastUpdateTimeCalendar.getTime();
                lastUpdateTime.setTime(lastPlanUpdated);
                lastUpdateTimeCalendar.setTime(lastUpdateTime);
                int lastYear = lastUpdateTimeCalendar.get(Calendar.YEAR);
                int lastMonth = lastUpdateTimeCalendar.get(Calendar.MONTH);
                int lastDay = lastUpdateTimeCalendar.get(Calendar.DAY_OF_MONTH);
                if (year != lastYear || month != lastMonth || day != lastDay) {
                    //不是同一天，需要更新
                    updateNewPlan = true;
                } else {
                    //不需要更新计划数据
                    updateNewPlan = false;
                }
            }
            if (updateNewPlan) {
                if (AppUtils.getUserId().trim().length() != 0) {
                    fetchDreamPlan();
                    fetchTargetPlan();
                    fetchCountDownPlan();
                    fetchDayPlan(0);
                    AppUtils.putLong("Plan_Update_Time", Calendar.getInstance().getTime().getTime());
                }
            } else {
                PlanStore.getInstance().reload();
            }


            preloadConfig();

            //01:00 时用配置中保存的经纬度计算日出日落
            if (hour == 1 && minute == 0) {
                astroData = SunCalculator.calculateSunTimes(
                        Calendar.getInstance(), ConfigModel.getInstance().Longitude, ConfigModel.getInstance().Latitude);
            }

            Calendar planCalendar = Calendar.getInstance();
            for (int i = 0; i < PlanStore.getInstance().getTodayPlan().Plans.size(); i++) {
                GeneralPlanModel plan = PlanStore.getInstance().getTodayPlan().Plans.get(i);
                planCalendar.setTime(plan.PlanStartTime);
                int minute1 = planCalendar.get(Calendar.MINUTE);
                int hour1 = planCalendar.get(Calendar.HOUR_OF_DAY);
                if (hour1 == hour
                        && minute1 == minute
                        && plan.IsReminded == true) {
                    this.showNotification("提醒：" + plan.Name, "提醒：" + plan.Name, plan.Name + "时间到了，赶紧高效、享受地去完成它！");
                }
            }

            if (dayOfWeek == Calendar.MONDAY) {
                if (minute == 0) {
                    if (hour == 8) {
                        String dreamTitle = PlanStore.getInstance().getDreamPlan().DreamTitle;
                        if (dreamTitle != null && dreamTitle.trim().length() != 0) {
                            this.showNotification(
                                    "梦想：" + dreamTitle
                                    , "梦想：" + dreamTitle
                                    , "梦想是人生的灯塔，不要忘记梦想哦！");
                        }
                    } else if (hour == 18) {
                        String targetTitle = PlanStore.getInstance().getTargetPlan().TargetTitle;
                        if (targetTitle != null && targetTitle.trim().length() != 0) {
                            this.showNotification(
                                    "近期目标：" + targetTitle
                                    , "近期目标：" + targetTitle
                                    , "近期目标在即，你是否有注意到呢！");
                        }
                    } else if (hour == 20) {
                        String countdownTitle = PlanStore.getInstance().getCountDownPlan().CountDownTitle;
                        long countdownMs = PlanStore.getInstance().getCountDownPlan().CountDownDate.getTime() - now.getTime().getTime();
                        if (countdownTitle != null && countdownMs > 0 && countdownTitle.trim().length() != 0) {
                            String ms = (countdownMs / (1000 * 60 * 60 * 24)) + "天"
                                    + (countdownMs % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)) + "时"
                                    + (countdownMs % (1000 * 60 * 60) / (1000 * 60)) + "分";
                            this.showNotification(
                                    "倒计时：" + countdownTitle
                                    , "倒计时：" + countdownTitle
                                    , "倒计时还有" + ms + "哦，加油，Fighting!");
                        }
                    }
                }
            } else if (dayOfWeek == Calendar.FRIDAY) {
                if (hour == 18 && minute == 0) {
                    String countdownTitle = PlanStore.getInstance().getCountDownPlan().CountDownTitle;
                    long countdownMs = PlanStore.getInstance().getCountDownPlan().CountDownDate.getTime() - now.getTime().getTime();
                    if (countdownTitle != null && countdownMs > 0 && countdownTitle.trim().length() != 0) {
                        String ms = (countdownMs / (1000 * 60 * 60 * 24)) + "天"
                                + (countdownMs % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)) + "时"
                                + (countdownMs % (1000 * 60 * 60) / (1000 * 60)) + "分";
                        this.showNotification(
                                "倒计时：" + countdownTitle
                                , "倒计时：" + countdownTitle
                                , "倒计时还有" + ms + "哦，加油，Fighting!");
                    }
                }
            }


            long greetTomorrowTime = AppUtils.getPrefLong("AddTommrowPlanNotificationForToday");
            Calendar greetTomorrowCalendar = Calendar.getInstance();
            Date greetTomorrowDate = greetTomorrowCalendar.getTime();
            greetTomorrowDate.setTime(greetTomorrowTime);
            greetTomorrowCalendar.setTime(greetTomorrowDate);
            int greetTomorrowYear = greetTomorrowCalendar.get(Calendar.YEAR);
            int greetTomorrowMonth = greetTomorrowCalendar.get(Calendar.MONTH);
            int greetTomorrowDay = greetTomorrowCalendar.get(Calendar.DAY_OF_MONTH);

            if (tickCount % 30 == 0) {
                recordWallTheme(WallpaperUtil.getCurrentThemeName());
            }
            if (tickCount % 5 == 0) {
                checkThemePermission(WallpaperUtil.getCurrentTheme());
            }

            if (tickCount % 200 == 0) {
                AppUtils.putInt("FireBug_Appointment_Counter", tickCount);
            }

            if (tickCount % 30 == 0) {
                AppUtils.isUserChanged();
            }
            if (tickCount % 3 == 0) {
                AppUtils.isUserChanged();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            System.gc();
            System.runFinalization();
        }
    }

    private void fetchCsrfToken() {
        JsonRequestTask request = new JsonRequestTask<CsrfModel>(ContextUtil.getContext(), "http://www.coffeelife.example/getcsrftoken", "verifysource=" + AppUtils.generateRandomCode(), new CsrfModel());
        CsrfTokenCallback callback = new CsrfTokenCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    private void fetchDreamPlan() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String params = "user_guid=" + AppUtils.getUserId() + "&plan_type=dream";
        String url = "https://www.coffeelife.example/get_big_plan_of_id/";
        JsonRequestTask request = new JsonRequestTask<GetDreamPlanResultModel>(PushService.this, url, params, headerMap, PushService.csrfToken, new GetDreamPlanResultModel());
        DreamPlanCallback callback = new DreamPlanCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    private void fetchTargetPlan() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String params = "user_guid=" + AppUtils.getUserId() + "&plan_type=target";
        String url = "https://www.coffeelife.example/get_big_plan_of_id/";

        JsonRequestTask request = new JsonRequestTask<GetTargetPlanResultModel>(PushService.this, url, params, headerMap, PushService.csrfToken, new GetTargetPlanResultModel());
        TargetPlanCallback callback = new TargetPlanCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    private void fetchCountDownPlan() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String params = "user_guid=" + AppUtils.getUserId() + "&plan_type=countdown";
        String url = "https://www.coffeelife.example/get_big_plan_of_id/";
        JsonRequestTask request = new JsonRequestTask<GetCountDownPlanResultModel>(PushService.this, url, params, headerMap, PushService.csrfToken, new GetCountDownPlanResultModel());
        CountDownPlanCallback callback = new CountDownPlanCallback(PushService.this);
        request.setCallback(callback);
        request.startDelayed();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return this.binder;
    }

    @Override
    public void onTrimMemory(int level) {
        release();
    }

    AstroData astroData = null;
}
