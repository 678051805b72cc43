/*
 * Tests the plan screens: ViewPlanActivity with its yesterday, today and tomorrow tabs, the editor
 * for a day plan, and the screens that set a dream, a near dream and a countdown. Each test first
 * puts data on the server through serverDayPlan or serverBigPlan, keyed by "<user>|<date>" or
 * "<user>|<type>". It then builds the activity and waits for the list or title views to reflect
 * that data. Results are checked in the shown list, in the server's stored maps, and in PlanStore
 * or the XML files under Plans/. Because PlanStore is reached through getInstance and the server
 * state outlives a single test, forgetPlans clears both after every test.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.model.GeneralPlanModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.PlanStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlansTest extends AppTestCase {

    /** Leaves no plans of this test behind for other tests in the same JVM (server and PlanStore). */
    @After
    public void forgetPlans() {
        // Removes only keys with this user's prefix, matching how serverDayPlan and serverBigPlan
        // build their keys. resetAll is then called on the shared PlanStore, so no plan loaded in
        // one test shows up in the next.
        String user = AppUtils.getUserId();
        server.getState().dayPlans.keySet().removeIf(key -> key.startsWith(user + "|"));
        server.getState().bigPlans.keySet().removeIf(key -> key.startsWith(user + "|"));
        PlanStore.getInstance().resetAll();
    }

    /**
     * Formats today shifted by offset days as yyyy-MM-dd in the default time zone; for example, -1
     * gives yesterday. Calendar.add rolls over months and years, so offset 1 on a month's last day
     * gives the first of the next month.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Stores one plan of that day for the app's user in the server stand-in; answers its guid. */
    Map<String, Object> serverDayPlan(int offset, String name, String start, String end) {
        String user = AppUtils.getUserId();
        Map<String, Object> plan = new HashMap<>();
        plan.put("Guid", "plan-" + name);
        plan.put("UserID", user);
        plan.put("Name", name);
        // Start and end are stored as "yyyy-MM-dd HH:mm:ss". For example, "10:00" on offset 0
        // becomes today's date followed by "10:00:00".
        plan.put("PlanStartTime", day(offset) + " " + start + ":00");
        plan.put("PlanEndTime", day(offset) + " " + end + ":00");
        // Every plan starts with this type;
        // aFourthDailyPlanIsRefusedByTheServerAndTheEditorStaysOpen changes it to the daily type
        // on its copies.
        plan.put("PlanType", "无");
        plan.put("IsReminded", true);
        List<Map<String, Object>> plans = new ArrayList<>();
        plans.add(plan);
        Map<String, Object> dayPlan = new HashMap<>();
        dayPlan.put("Guid", "day-" + name);
        dayPlan.put("UserID", user);
        dayPlan.put("PlanDay", day(offset) + " 00:00:00");
        dayPlan.put("Plans", plans);
        dayPlan.put("FinishPercent", 0);
        dayPlan.put("LastUpdatedPlanTime", day(offset) + " 00:00:00");
        // Storing under user|date replaces any day plan already held for that date, so two calls
        // with the same offset leave only the second plan.
        server.getState().dayPlans.put(user + "|" + day(offset), dayPlan);
        return plan;
    }

    /**
     * Stores one big plan of the given type, with the title under the field that type uses
     * (DreamTitle, TargetTitle or CountDownTitle in these tests). A date is stored at midnight,
     * and only countdowns pass one.
     */
    void serverBigPlan(String type, String field, String title, String date) {
        Map<String, Object> plan = new HashMap<>();
        plan.put("Guid", "big-" + type);
        plan.put("UserID", AppUtils.getUserId());
        plan.put(field, title);
        if (date != null) {
            plan.put("CountDownDate", date + " 00:00:00");
        }
        plan.put("LastUpdatedPlanTime", day(0) + " 00:00:00");
        // The user|type key means a second plan of the same type replaces the first.
        server.getState().bigPlans.put(AppUtils.getUserId() + "|" + type, plan);
    }

    /**
     * Collects the title of each row in planList in list order. Tests compare the result with
     * List.of(...), so both order and count matter.
     */
    static List<String> shownTitles(ViewPlanActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> item : activity.planList) {
            titles.add((String) item.get("title"));
        }
        return titles;
    }

    @Test
    public void plansLoadFromTheServerAndEachDayShowsOnItsTab() {
        serverBigPlan("dream", "DreamTitle", "环游世界", null);
        serverBigPlan("target", "TargetTitle", "学会游泳", null);
        serverBigPlan("countdown", "CountDownTitle", "期末考试", day(10));
        serverDayPlan(-1, "晨跑", "06:00", "07:00");
        // Only yesterday's LastUpdatedPlanTime moves to today at 08:00; its PlanDay stays
        // yesterday.
        server.getState().dayPlans.get(AppUtils.getUserId() + "|" + day(-1)).put("LastUpdatedPlanTime", day(0) + " 08:00:00");
        serverDayPlan(0, "读书", "20:00", "21:00");
        serverDayPlan(1, "写作", "09:00", "10:00");

        // The number of theme listeners before opening is compared again after destroy, so the
        // screen must remove every listener it adds.
        int themeListeners = themeListeners();
        ActivityController<ViewPlanActivity> plans = Robolectric.buildActivity(ViewPlanActivity.class).setup();
        ViewPlanActivity activity = plans.get();
        waitUntil("the big plans and today's plans", () -> "期末考试".equals(activity.countdownTitleView.getText().toString())
                && "环游世界".equals(activity.dreamTitleView.getText().toString())
                && "学会游泳".equals(activity.targetTitleView.getText().toString())
                && shownTitles(activity).contains("读书"));
        // The expected text is formatted with the same pattern from the date PlanStore holds,
        // which is day(10) from today. The check therefore does not depend on which day the test
        // runs.
        assertEquals(new SimpleDateFormat("距离yyyy年MM月dd日").format(PlanStore.getInstance().getCountDownPlan().CountDownDate),
                activity.countdownTimeView.getText().toString());
        // Loading Plans/DreamPlan shows that the server's dream was also saved as XML.
        assertEquals("环游世界", AppUtils.loadXmlObject(DreamPlanModel.class, "Plans/DreamPlan").DreamTitle);

        activity.yesterdayTab.performClick();
        waitUntil("yesterday's plans", () -> shownTitles(activity).equals(List.of("晨跑")));
        assertFalse(activity.todayTab.isChecked());
        // edited today, it is still kept as yesterday's plan
        assertEquals(day(-1), new SimpleDateFormat("yyyy-MM-dd").format(PlanStore.getInstance().getYesterdayPlan().PlanDay));
        activity.tomorrowTab.performClick();
        waitUntil("tomorrow's plans", () -> shownTitles(activity).equals(List.of("写作")));
        assertFalse(activity.yesterdayTab.isChecked());
        activity.todayTab.performClick();
        waitUntil("today's plans again", () -> shownTitles(activity).equals(List.of("读书")));
        assertFalse(activity.tomorrowTab.isChecked());
        assertEquals("写作", PlanStore.getInstance().getTomorrowPlan().Plans.get(0).Name);
        assertTrue("plans go over TLS", server.getState().clearTextPaths.stream().noneMatch(p -> p.endsWith("plan_of_id")));
        // Running the lifecycle through to destroy is what must bring the listener count back to
        // its starting value.
        plans.pause().stop().destroy();
        assertEquals("the screen's theme listeners are gone", themeListeners, themeListeners());
    }

    @Test
    public void savedDayPlansShowBeforeTheServerAnswers() {
        DayPlanModel saved = new DayPlanModel();
        GeneralPlanModel plan = new GeneralPlanModel();
        plan.Name = "散步";
        plan.PlanStartTime = new Date();
        plan.PlanEndTime = new Date();
        saved.Plans.add(plan);
        // The file name is Plans/ followed by today's date as yyyyMMdd and then Plan. reload makes
        // PlanStore read it before the screen is built.
        AppUtils.saveXml(saved, "Plans/" + day(0).replace("-", "") + "Plan");
        PlanStore.getInstance().reload();
        // Only create() runs, so the saved plan must already be in the list before any server
        // reply or later lifecycle step.
        ViewPlanActivity activity = Robolectric.buildActivity(ViewPlanActivity.class).create().get();

        assertEquals(List.of("散步"), shownTitles(activity));
    }

    /** Picks a time of day (or a day) in the app's TimeSelectAlert, the latest dialog, and confirms it. */
    static void pickInTimeSelectAlert(int year, int month, int day, int hour, int minute) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
        // A year of 0 skips the date picker, for dialogs that pick only a time. month follows
        // DatePicker's 0-based months.
        if (year > 0) {
            ((DatePicker) pickers.getChildAt(0)).updateDate(year, month, day);
        }
        ((TimePicker) pickers.getChildAt(1)).setHour(hour);
        ((TimePicker) pickers.getChildAt(1)).setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirm click posted, so the caller sees the chosen
        // value straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the plan screen for a day that holds exactly one plan, switches to edit mode and taps
     * the first row. The position adds the header count because ListView item positions include
     * headers.
     */
    ViewPlanActivity openEditorOfFirstPlan(String name) {
        ViewPlanActivity activity = Robolectric.buildActivity(ViewPlanActivity.class).setup().get();
        waitUntil("the day's plans", () -> shownTitles(activity).equals(List.of(name)));
        activity.editButton.performClick();
        ListView list = activity.planListView;
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(View.VISIBLE, activity.editParentLayout.getVisibility());
        assertEquals(name, activity.alertTextEdit.getText().toString());
        return activity;
    }

    @Test
    public void dayPlanIsEditedWithItsTimeRangeAndReminder() {
        // stored is the very map the server holds, so after saving its fields show what the app
        // sent.
        Map<String, Object> stored = serverDayPlan(0, "背单词", "10:00", "10:30");
        ViewPlanActivity activity = openEditorOfFirstPlan("背单词");

        activity.alertTextEdit.setText("背课文");
        activity.remindMeCheckBox.setChecked(false);
        // The time button opens a range dialog. Its start and end buttons each open a
        // TimeSelectAlert, and done writes the start time back to startTimeView.
        activity.alertTimeButton.performClick();
        android.app.AlertDialog timeRange = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View range = shadowOf(timeRange).getView();
        range.findViewById(R.id.view_change_time_start_btn).performClick();
        // Year 0 leaves the date untouched, so only 11:00 and then 12:15 are picked.
        pickInTimeSelectAlert(0, 0, 0, 11, 0);
        range.findViewById(R.id.view_change_time_end_btn).performClick();
        pickInTimeSelectAlert(0, 0, 0, 12, 15);
        range.findViewById(R.id.view_change_time_done).performClick();
        assertEquals("11:00", activity.startTimeView.getText().toString());
        activity.alertButton.performClick();

        waitUntil("the edited plan", () -> shownTitles(activity).equals(List.of("背课文")));
        // Start 11:00 and end 12:15 today are stored with seconds, and the list row joins them as
        // 11:00-12:15.
        assertEquals(day(0) + " 11:00:00", stored.get("PlanStartTime"));
        assertEquals(day(0) + " 12:15:00", stored.get("PlanEndTime"));
        assertEquals(false, stored.get("IsReminded"));
        assertEquals("11:00-12:15", activity.planList.get(0).get("time_part"));
        assertEquals(View.GONE, activity.editParentLayout.getVisibility());
        assertEquals("背课文", PlanStore.getInstance().getTodayPlan().Plans.get(0).Name);
    }

    @Test
    public void editorRefusesAnEmptyTitleAndAnEndBeforeTheStart() {
        Map<String, Object> stored = serverDayPlan(0, "练琴", "18:00", "19:00");
        ViewPlanActivity activity = openEditorOfFirstPlan("练琴");

        // A title of only spaces counts as empty and is refused first. Next, a start of 19:30 is
        // refused against the existing 19:00 end.
        activity.alertTextEdit.setText("  ");
        activity.alertButton.performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        activity.alertTextEdit.setText("练字");
        activity.startTimeView.setText("19:30");
        activity.alertButton.performClick();
        assertEquals("结束时间必须大于开始时间！", ShadowToast.getTextOfLatestToast());

        // Two seconds of looper time give any save a chance to run. The server map still holds the
        // old name and the editor stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("练琴", stored.get("Name"));
        assertEquals(View.VISIBLE, activity.editParentLayout.getVisibility());
    }

    @Test
    public void dayPlanIsDeleted() {
        serverDayPlan(0, "买菜", "17:00", "17:30");
        ViewPlanActivity activity = openEditorOfFirstPlan("买菜");

        // Deleting must empty the day's Plans list on the server and in PlanStore, and show the
        // empty-day tip.
        activity.alertDeleteButton.performClick();

        waitUntil("the empty day", () -> activity.noGeneralPlanTip.getVisibility() == View.VISIBLE);
        assertTrue(shownTitles(activity).isEmpty());
        assertTrue(((List<?>) server.getState().dayPlans.get(AppUtils.getUserId() + "|" + day(0)).get("Plans")).isEmpty());
        assertTrue(PlanStore.getInstance().getTodayPlan().Plans.isEmpty());
    }

    @Test
    public void dreamNearDreamAndCountdownAreSetAndShowOnReturn() {
        String user = AppUtils.getUserId();
        // Removing this user's stored dream means the dream the server holds afterwards can only
        // come from the save below.
        server.getState().bigPlans.remove(user + "|dream");
        ActivityController<ViewPlanActivity> plans = Robolectric.buildActivity(ViewPlanActivity.class).setup();
        ViewPlanActivity activity = plans.get();
        // The add button reveals the three big-plan buttons. Each of them starts its own activity,
        // which the test then builds from the intent the plan screen started.
        activity.addPlanButton.performClick();
        activity.addBigDreamButton.performClick();
        Intent setDream = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetDreamActivity.class.getName(), setDream.getComponent().getClassName());

        SetDreamActivity dream = Robolectric.buildActivity(SetDreamActivity.class, setDream).setup().get();
        dream.titleInput.setText(" ");
        dream.saveButton.performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        dream.titleInput.setText("去南极看企鹅");
        dream.saveButton.performClick();
        // The set-dream activity finishing is taken as the sign that its save is complete.
        waitUntil("the dream saved", dream::isFinishing);
        assertEquals("去南极看企鹅", server.getState().bigPlans.get(user + "|dream").get("DreamTitle"));

        activity.addNearDreamButton.performClick();
        AddNearDreamActivity target = Robolectric.buildActivity(AddNearDreamActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        target.titleInput.setText("考过六级");
        target.saveButton.performClick();
        waitUntil("the near dream saved", target::isFinishing);

        activity.addCountdownButton.performClick();
        AddCountdownPlanActivity countdown = Robolectric.buildActivity(AddCountdownPlanActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        countdown.titleInput.setText("婚礼");
        countdown.dateButton.performClick();
        // Month 4 is May in DatePicker's 0-based months, so the server must store 2030-05-20
        // 00:00:00.
        pickInTimeSelectAlert(2030, 4, 20, 0, 0);
        countdown.saveButton.performClick();
        waitUntil("the countdown saved", countdown::isFinishing);
        assertEquals("2030-05-20 00:00:00", server.getState().bigPlans.get(user + "|countdown").get("CountDownDate"));

        // Pausing, stopping, restarting and resuming the plan screen, as happens on returning from
        // another activity, must refresh the three titles and the countdown text.
        plans.pause().stop().restart().resume();
        assertEquals("去南极看企鹅", activity.dreamTitleView.getText().toString());
        assertEquals("考过六级", activity.targetTitleView.getText().toString());
        assertEquals("婚礼", activity.countdownTitleView.getText().toString());
        assertEquals("距离2030年05月20日", activity.countdownTimeView.getText().toString());
        assertEquals("婚礼", AppUtils.loadXmlObject(CountDownPlanModel.class, "Plans/CountDownPlan").CountDownTitle);
    }

    @Test
    public void yesterdaysPlansCannotBeEdited() {
        serverDayPlan(-1, "晨跑", "06:00", "07:00");
        ViewPlanActivity activity = Robolectric.buildActivity(ViewPlanActivity.class).setup().get();
        activity.yesterdayTab.performClick();
        waitUntil("yesterday's plans", () -> shownTitles(activity).equals(List.of("晨跑")));
        activity.editButton.performClick();

        // In edit mode, tapping a row on the yesterday tab must show a toast and keep the editor
        // hidden.
        activity.planListView.performItemClick(null, activity.planListView.getHeaderViewsCount(), 0);

        assertEquals("昨天的计划已无法再编辑哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.editParentLayout.getVisibility());
    }

    @Test
    public void aFourthDailyPlanIsRefusedByTheServerAndTheEditorStaysOpen() {
        String user = AppUtils.getUserId();
        // Seeds three daily plans on the day three days back. The returned plan is switched to the
        // daily type, and two copies with their own Guid and Name share its times.
        Map<String, Object> daily = serverDayPlan(-3, "晨读", "07:00", "07:30");
        daily.put("PlanType", "每天");
        List<Map<String, Object>> earlier = (List<Map<String, Object>>) server.getState().dayPlans.get(user + "|" + day(-3)).get("Plans");
        for (String name : new String[] {"喝水", "拉伸"}) {
            Map<String, Object> copy = new HashMap<>(daily);
            copy.put("Guid", "plan-" + name);
            copy.put("Name", name);
            earlier.add(copy);
        }
        Map<String, Object> stored = serverDayPlan(0, "练琴", "18:00", "19:00");
        try {
            ViewPlanActivity activity = Robolectric.buildActivity(ViewPlanActivity.class).setup().get();
            // The daily plans from three days back also show today, so the list waits for 3 + 1 =
            // 4 rows.
            waitUntil("today's and the daily plans", () -> shownTitles(activity).size() == 4);
            activity.editButton.performClick();
            // The row is found by its title's index plus the header count, since the daily plans
            // may come first.
            activity.planListView.performItemClick(null,
                    activity.planListView.getHeaderViewsCount() + shownTitles(activity).indexOf("练琴"), 0);
            // Index 1 of the type spinner sets the daily type, which would make this a fourth
            // daily plan. The refusal toast must appear, the server keeps the old type and the
            // editor stays open.
            activity.alertTypeSpinner.setSelectedIndex(1);
            activity.alertButton.performClick();

            waitUntil("the refusal", () -> "每天自动添加计划最多只能3个，已超限！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("无", stored.get("PlanType"));
            assertEquals(View.VISIBLE, activity.editParentLayout.getVisibility());
        } finally {
            // The day three days back is removed even when an assertion fails.
            server.getState().dayPlans.remove(user + "|" + day(-3));
        }
    }
}
