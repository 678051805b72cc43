/*
 * Tests PushService: its start from broadcasts, its foreground notification, the csrf token it
 * fetches and the reminders that CheckRemindersTask posts on each tick. Before each test a new
 * user id is set and the daily plan fetch marker is cleared; afterwards the service's static timer
 * is cancelled, the default time zone is restored and the server's weather is cleared. localTimeIs
 * moves "now" by installing a default zone whose offset puts the wall clock at a chosen weekday
 * and time, which is how the same tick is made to see different hours. Ticks are run by calling
 * CheckRemindersTask.run directly, and notified and newOnes compare posted notifications before
 * and after each tick.
 */
package com.zenvavex.coffeelife.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.services.wallpaper.HeartOfLoverService;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.weather.services.TwentyFourHourForecastService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** PushService: its start, foreground notification, csrf token, and the reminders its timer checks. */
public class BackgroundServiceTest extends AppTestCase {

    /**
     * The zone in place before the test, put back in the After hook because localTimeIs replaces
     * the default.
     */
    TimeZone zone;
    String user;

    @Before
    public void user() {
        zone = TimeZone.getDefault();
        user = UUID.randomUUID().toString();
        AppUtils.setUserGuid(user);
        AppUtils.putLong("Plan_Update_Time", -1);   // the app's preferences outlive a test: plans not yet fetched today
    }

    @After
    public void stopTimerAndRestoreZone() {
        if (PushService.timer != null) {   // the service's 60 s timer never ends by itself
            PushService.timer.cancel();
            PushService.timer = null;
        }
        TimeZone.setDefault(zone);
        // Weather entries set by a test would otherwise turn up in the next test's forecast.
        server.getState().weather.clear();
    }

    /** Makes the local time now the given weekday (Calendar.MONDAY...) at hour:minute:10, through the default zone. */
    static void localTimeIs(int dayOfWeek, int hour, int minute) {
        // Builds the wanted wall-clock moment in UTC, then uses its distance from now as the
        // default zone's offset, so local time becomes that moment. Example: now is 12:00:00.500
        // UTC on a Wednesday and the target is Wednesday 10:30; the target becomes 10:30:10.500,
        // the offset is -5,390,000 ms, and local time reads 10:30:10.
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        // Setting the weekday moves the date within the current Calendar week, so the offset can
        // reach several days either way.
        target.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 10);   // the milliseconds stay: the zone's offset is whole seconds
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "test"));
    }

    static String today(String time) {
        // Formats with the default zone, so after localTimeIs it gives the shifted local date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time;
    }

    /** Creates the service as the system does and waits for the csrf token it fetches. */
    PushService startService() {
        // Cleared so the wait below can only pass on the token this start fetches.
        PushService.csrfToken = "";
        PushService service = Robolectric.buildService(PushService.class).create().get();
        // The token is fetched asynchronously; the service is only ready once the server has
        // issued the token it holds.
        waitUntil("the csrf token", () -> server.getState().csrfTokens.contains(PushService.csrfToken));
        return service;
    }

    /** Title|text of the notifications posted, but the service's foreground one. */
    static List<String> notified() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The service's own foreground notification carries this title and is left out, so
            // only reminders are compared.
            if (!"萤火虫服务".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                texts.add(n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT));
            }
        }
        return texts;
    }

    /** The notifications posted since the given list of them. */
    static List<String> newOnes(List<String> before) {
        // Removes one match per earlier entry, so a reminder posted again with the same text still
        // counts as new.
        List<String> now = notified();
        for (String b : before) {
            now.remove(b);
        }
        return now;
    }

    List<Map<String, Object>> recordedNotifications() {
        List<Map<String, Object>> mine = new ArrayList<>();
        // Notification records from every test stay on the server, so only this user's are kept.
        for (Map<String, Object> r : server.getState().records("notification")) {
            if (user.equals(r.get("user_guid"))) {
                mine.add(r);
            }
        }
        return mine;
    }

    @Test
    public void bootAndTheProtectClockStartTheService() {
        // Boot completion and the PROTECT_CLOCK action are each expected to start PushService.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "PROTECT_CLOCK"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(action, started);
            assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theServiceRunsInTheForegroundWithItsTokenAndTimer() {
        PushService service = startService();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("萤火虫服务", foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("监听计划中...", foreground.extras.getString(Notification.EXTRA_TEXT));
        // Creating the service also starts CancelNoticeService.
        assertEquals(CancelNoticeService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The static timer is created on start; the After hook cancels it.
        assertNotNull(PushService.timer);
    }

    @Test
    public void aPlanStartingNowWithItsReminderOnIsNotifiedAndRecorded() {
        localTimeIs(Calendar.WEDNESDAY, 10, 30);
        Map<String, Object> plan = new HashMap<>();
        plan.put("Guid", UUID.randomUUID().toString());
        plan.put("Name", "读书");
        plan.put("PlanStartTime", today("10:30:00"));
        plan.put("PlanEndTime", today("11:30:00"));
        plan.put("PlanType", "一次");
        plan.put("IsReminded", true);
        plan.put("UserID", user);
        Map<String, Object> day = new HashMap<>();
        day.put("Guid", UUID.randomUUID().toString());
        day.put("UserID", user);
        day.put("PlanDay", today("00:00:00"));
        day.put("Plans", new ArrayList<>(List.of(plan)));
        // Day plans are keyed by "<user id>|yyyy-MM-dd"; trimming today("") leaves only the date.
        server.getState().dayPlans.put(user + "|" + today("").trim(), day);

        PushService service = startService();
        new CheckRemindersTask(service).run();   // the timer's first tick: the day's plans are fetched
        waitUntil("today's plans", () -> user.equals(PlanStore.getInstance().getTodayPlan().UserID)
                && PlanStore.getInstance().getTodayPlan().Plans.size() == 1);
        // The first tick only fetches the plans, so no reminder is posted yet.
        assertEquals(List.of(), notified());

        new CheckRemindersTask(service).run();
        // The second tick sees the plan starting at the current local time with its reminder on
        // and posts it.
        assertEquals(List.of("提醒：读书|读书时间到了，赶紧高效、享受地去完成它！"), notified());
        // The record is posted to the server asynchronously, so it is waited for.
        waitUntil("the notification record", () -> recordedNotifications().size() == 1);
        assertEquals("读书时间到了，赶紧高效、享受地去完成它！", recordedNotifications().get(0).get("message"));
    }

    void bigPlan(String type, String field, String title, String date) {
        Map<String, Object> plan = new HashMap<>();
        plan.put("Guid", UUID.randomUUID().toString());
        plan.put(field, title);
        plan.put("UserID", user);
        if (date != null) {
            plan.put("CountDownDate", date);
        }
        server.getState().bigPlans.put(user + "|" + type, plan);
    }

    @Test
    public void theDreamTargetAndCountdownAreRecalledAtTheirHours() {
        // Sunday 9:00 is not one of the reminder times checked below, so fetching the plans posts
        // nothing.
        localTimeIs(Calendar.SUNDAY, 9, 0);
        bigPlan("dream", "DreamTitle", "环游世界", null);
        bigPlan("target", "TargetTitle", "跑完半马", null);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 30);
        // The countdown date is 30 days ahead, in the same midnight form the server stores.
        bigPlan("countdown", "CountDownTitle", "考试", new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(later.getTime()));
        PushService service = startService();
        new CheckRemindersTask(service).run();
        waitUntil("the big plans", () -> "考试".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)
                && "跑完半马".equals(PlanStore.getInstance().getTargetPlan().TargetTitle)
                && "环游世界".equals(PlanStore.getInstance().getDreamPlan().DreamTitle));
        assertEquals(List.of(), notified());

        // Each row pairs a weekday and hour with the title expected then: the dream on Monday at
        // 8, the target on Monday at 18, the countdown on Monday at 20 and on Friday at 18, and
        // nothing on Tuesday at 8.
        int[][] times = {{Calendar.MONDAY, 8}, {Calendar.MONDAY, 18}, {Calendar.MONDAY, 20}, {Calendar.FRIDAY, 18}, {Calendar.TUESDAY, 8}};
        String[] titles = {"梦想：环游世界", "近期目标：跑完半马", "倒计时：考试", "倒计时：考试", null};
        for (int i = 0; i < times.length; i++) {
            localTimeIs(times[i][0], times[i][1], 0);
            // Notifications are compared before and after each tick, so earlier reminders do not
            // count again.
            List<String> posted = notified();
            new CheckRemindersTask(service).run();
            posted = newOnes(posted);
            if (titles[i] == null) {
                assertEquals(List.of(), posted);
            } else {
                assertEquals(1, posted.size());
                assertTrue(posted.get(0), posted.get(0).startsWith(titles[i] + "|"));
            }
        }
        assertTrue(notified().contains("梦想：环游世界|梦想是人生的灯塔，不要忘记梦想哦！"));
        // Only the start of the countdown text is checked, because the day count it shows depends
        // on the shifted local date.
        assertTrue(notified().stream().anyMatch(n -> n.startsWith("倒计时：考试|倒计时还有2")));
    }

    @Test
    public void anUnpaidThemeStillCountingDownOrAfterItIsTakenOffTheWallpaper() throws Exception {
        // The theme whose wallpaper class is HeartOfLoverService; get fails if no theme uses it.
        WallThemeItemModel theme = AppUtils.getWallThemes().stream()
                .filter(t -> HeartOfLoverService.class.getName().equals(t.WallPaperClassName)).findFirst().get();
        Date countdown = theme.CountDownTime;
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        PushService service = startService();
        try {
            // Covers a countdown one day ahead and then the theme's own countdown, setting the
            // wallpaper anew each round.
            for (long until : new long[]{System.currentTimeMillis() + 86400000L, countdown.getTime()}) {
                theme.CountDownTime = new Date(until);
                wallpaper.setWallpaperComponent(new ComponentName(RuntimeEnvironment.getApplication(), HeartOfLoverService.class));
                // Confirms the wallpaper is set before the tick, so the wait below proves the tick
                // removed it.
                assertEquals(HeartOfLoverService.class.getName(), wallpaper.getWallpaperInfo().getServiceName());
                service.tickCount = -1;
                new CheckRemindersTask(service).run();   // every 5th tick, from the first, asks for the theme's permission
                // getWallpaperInfo declares a checked exception that the lambda cannot throw, so
                // it is wrapped.
                waitUntil("the wallpaper cleared", () -> {
                    try {
                        return wallpaper.getWallpaperInfo() == null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        } finally {
            // The theme list is shared, so its countdown is put back even when the test fails.
            theme.CountDownTime = countdown;
        }
    }

    @Test
    public void rainOrSnowInTheMorningForecastGivesTheUmbrellaNoticeOnceAndTheRelayEnds() throws Exception {
        // Keeps today's UTC weekday and sets local time to 8:00, a morning hour.
        localTimeIs(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK), 8, 0);
        // Rain at 10 and snow at 11 fall in the morning forecast that the notice is built from.
        server.getState().weather.put(10, "小雨");
        server.getState().weather.put(11, "中雪");
        // Clears the mark that today's weather notice was already sent, which is kept in
        // preferences across tests.
        AppUtils.putLong("WeatherNotificationForToday", -1);
        // the forecast service is a JVM-wide singleton: drop the listeners of the services of earlier tests
        Field listeners = TwentyFourHourForecastService.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(TwentyFourHourForecastService.getInstance())).clear();
        startService();
        // MainActivity's receiver relays the service's weather broadcast back to the listeners
        RuntimeEnvironment.getApplication().registerReceiver(new ActionReceiver(),
                new IntentFilter("com.zenvavex.coffeelife.util.updateTwentyFourData"));
        AtomicInteger heard = new AtomicInteger();
        TwentyFourHourForecastService forecast = TwentyFourHourForecastService.getInstance();
        // Counts every call the forecast makes to its listeners.
        forecast.addListener(m -> heard.incrementAndGet());
        forecast.fetchData();
        forecast.notifyListeners();

        // The expected message starts with today's date in the shifted local zone.
        String notice = new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "10~12时会有天气，注意出门带伞哦.";
        waitUntil("the umbrella notice", () -> recordedNotifications().stream().anyMatch(r -> notice.equals(r.get("message"))));
        // Gives the relayed broadcast time to reach the listeners before the count is taken.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        int relayed = heard.get();
        assertTrue(relayed >= 2);   // once from the fetch, again from the relayed broadcast
        // A second wait with no new calls shows the relay does not keep repeating.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(relayed, heard.get());
        // Only one notice is recorded, even though the listeners heard the forecast more than
        // once.
        assertEquals(1, recordedNotifications().size());
    }
}
