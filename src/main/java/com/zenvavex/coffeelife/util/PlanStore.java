/*
 * Keeps the user's plans as XML files. There are three single plans (dream, target, count-down)
 * and day plans for yesterday, today and tomorrow, each day file named from its date. The store is
 * a lazily created singleton whose constructor runs reload once. reload re-reads a file only when
 * its last-modified time differs from the one last seen, and it ends with every day slot holding a
 * plan object, so the getters and resetAll find no null day plan. The single plans are saved and
 * returned through their models' getInstance, while the day plans live in this store's fields.
 */
package com.zenvavex.coffeelife.util;

import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.model.TargetPlanModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlanStore {
    private static PlanStore instance;

    /**
     * Relative names handed to AppUtils, which maps them to real file paths.
     */
    private static String dreamPlanPath = "Plans/DreamPlan";
    private static String targetPlanPath = "Plans/TargetPlan";
    private static String countDownPlanPath = "Plans/CountDownPlan";

    private DreamPlanModel dreamPlan = null;
    private TargetPlanModel targetPlan = null;
    private CountDownPlanModel countDownPlan = null;
    private DayPlanModel yesterdayPlan = null;
    private DayPlanModel todayPlan = null;
    private DayPlanModel tomorrowPlan = null;

    /**
     * Set by reload and by the save methods. getDayOffset compares against them, so reload must
     * have run first, which the constructor ensures.
     */
    String yesterdayPath;
    String todayPath;
    String tomorrowPath;

    /**
     * Last-modified times from the most recent load. A value of 0 makes the next reload read the
     * file if it exists.
     */
    long dreamModified = 0;
    long targetModified = 0;
    long countDownModified = 0;
    long yesterdayModified = 0;
    long todayModified = 0;
    long tomorrowModified = 0;

    private PlanStore() {
        reload();
    }

    private String pathForOffset(int offset) {
        Calendar today = Calendar.getInstance();
        // Calendar is lenient by default, so a day of month pushed outside the month rolls over:
        // offset -1 on the first gives day 0, which resolves to the last day of the previous
        // month.
        today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + offset);
        return pathForDate(today.getTime());
    }

    private int daysFromToday(Date date) {
        Calendar today = Calendar.getInstance();
        long d1 = date.getTime();
        long d2 = today.getTime().getTime();
        // Divides the millisecond difference by 86,400,000 and truncates toward zero, measuring
        // from the current time rather than from midnight. A date 36 hours ahead gives 1, while
        // one 20 hours ahead or 20 hours back gives 0.
        return (int) ((d1 - d2) / (1000 * 60 * 60 * 24));
    }


    private String pathForDate(Date date) {
        // Uses the default locale and time zone; the eight yyyyMMdd digits are wrapped as "Plans/"
        // + digits + "Plan".
        return "Plans/" + new SimpleDateFormat("yyyyMMdd").format(date) + "Plan";
    }

    public static PlanStore getInstance() {
        if (instance == null) {
            instance = new PlanStore();
        }
        return instance;
    }

    public int getDayOffset(Date date) {
        String path = pathForDate(date);
        // The three cached paths are checked first, so yesterday, today and tomorrow match by
        // calendar date; any other date falls back to daysFromToday's truncated count.
        if (yesterdayPath.equals(path)) {
            return -1;
        }

        if (todayPath.equals(path)) {
            return 0;
        }

        if (tomorrowPath.equals(path)) {
            return 1;
        }

        int days = this.daysFromToday(date);
        return days;


    }

    public void reload() {
        File file = new File(AppUtils.getXmlFilePath(dreamPlanPath));
        if (file.exists()) {
            // A file that has vanished keeps its last loaded object; only a changed time stamp
            // reloads it.
            if (file.lastModified() != dreamModified) {
                dreamModified = file.lastModified();
                dreamPlan = AppUtils.loadXmlObject(DreamPlanModel.class, dreamPlanPath);
                if (dreamPlan != null) {
                    // Runs only when the load produced an object. A failed load leaves dreamPlan
                    // null with the stamp already updated, so the file is not read again until its
                    // time stamp changes.
                    dreamPlan.updateInstance();
                }
            }
        }

        file = new File(AppUtils.getXmlFilePath(targetPlanPath));
        if (file.exists() && file.lastModified() != targetModified) {
            targetModified = file.lastModified();
            targetPlan = AppUtils.loadXmlObject(TargetPlanModel.class, targetPlanPath);
            if (targetPlan != null) {
                targetPlan.updateInstance();
            }
        }

        file = new File(AppUtils.getXmlFilePath(countDownPlanPath));
        if (file.exists() && file.lastModified() != countDownModified) {
            countDownModified = file.lastModified();
            countDownPlan = AppUtils.loadXmlObject(CountDownPlanModel.class, countDownPlanPath);
            if (countDownPlan != null) {
                countDownPlan.updateInstance();
            }
        }


        // This must run before the day-file checks below. The paths are recomputed here, so after
        // midnight each slot reads the file for the new date.
        // After midnight the slots drop the plans of the former days, whose files may not exist.
        String newTodayPath = pathForOffset(0);
        if (!newTodayPath.equals(todayPath)) {
            // Zeroing the stamps makes the day files for the new dates load on this pass even if
            // their times match the old stamps.
            yesterdayPlan = todayPlan = tomorrowPlan = null;
            yesterdayModified = todayModified = tomorrowModified = 0;
        }
        yesterdayPath = pathForOffset(-1);
        todayPath = newTodayPath;
        tomorrowPath = pathForOffset(1);

        file = new File(AppUtils.getXmlFilePath(yesterdayPath));
        if (file.exists() && file.lastModified() != yesterdayModified) {
            yesterdayModified = file.lastModified();
            // A file that exists but cannot be parsed yields an empty plan rather than null.
            yesterdayPlan = AppUtils.loadXmlObject(DayPlanModel.class, yesterdayPath);
            if (yesterdayPlan == null) {
                yesterdayPlan = new DayPlanModel();
            }
        }

        file = new File(AppUtils.getXmlFilePath(todayPath));
        if (file.exists() && file.lastModified() != todayModified) {
            todayModified = file.lastModified();
            todayPlan = AppUtils.loadXmlObject(DayPlanModel.class, todayPath);
            if (todayPlan == null) {
                todayPlan = new DayPlanModel();
            }
        }

        file = new File(AppUtils.getXmlFilePath(tomorrowPath));
        if (file.exists() && file.lastModified() != tomorrowModified) {
            tomorrowModified = file.lastModified();
            tomorrowPlan = AppUtils.loadXmlObject(DayPlanModel.class, tomorrowPath);
            if (tomorrowPlan == null) {
                tomorrowPlan = new DayPlanModel();
            }
        }

        // Covers day files that do not exist: their slots get empty plans, which reach disk only
        // when a save method runs.
        if (yesterdayPlan == null) {
            yesterdayPlan = new DayPlanModel();
        }

        if (todayPlan == null) {
            todayPlan = new DayPlanModel();
        }

        if (tomorrowPlan == null) {
            tomorrowPlan = new DayPlanModel();
        }


    }

    public void saveDreamPlan() {

        // Writes the model's shared instance, not the dreamPlan field that reload fills.
        AppUtils.saveXml(DreamPlanModel.getInstance(), dreamPlanPath);
    }

    public void saveTargetPlan() {
        AppUtils.saveXml(TargetPlanModel.getInstance(), targetPlanPath);
    }

    public void saveCountDownPlan() {
        AppUtils.saveXml(CountDownPlanModel.getInstance(), countDownPlanPath);
    }

    public void saveYesterdayPlan() {
        // The path comes from the current date at save time, so after midnight this writes to the
        // new yesterday's file.
        yesterdayPath = pathForOffset(-1);
        AppUtils.saveXml(yesterdayPlan, yesterdayPath);
    }

    public void saveTodayPlan() {
        todayPath = pathForOffset(0);
        AppUtils.saveXml(todayPlan, todayPath);
    }

    public void saveTomorrowPlan() {
        tomorrowPath = pathForOffset(1);
        AppUtils.saveXml(tomorrowPlan, tomorrowPath);
    }

    public void saveAll() {
        // Paths are refreshed first so the three day files are written under the current dates;
        // then all six files are written in turn.
        yesterdayPath = pathForOffset(-1);
        todayPath = pathForOffset(0);
        tomorrowPath = pathForOffset(1);

        AppUtils.saveXml(DreamPlanModel.getInstance(), dreamPlanPath);
        AppUtils.saveXml(TargetPlanModel.getInstance(), targetPlanPath);
        AppUtils.saveXml(CountDownPlanModel.getInstance(), countDownPlanPath);
        AppUtils.saveXml(yesterdayPlan, yesterdayPath);
        AppUtils.saveXml(todayPlan, todayPath);
        AppUtils.saveXml(tomorrowPlan, tomorrowPath);
    }


    public DreamPlanModel getDreamPlan() {
        return DreamPlanModel.getInstance();
    }

    public TargetPlanModel getTargetPlan() {
        return TargetPlanModel.getInstance();
    }

    public CountDownPlanModel getCountDownPlan() {
        return CountDownPlanModel.getInstance();
    }

    public DayPlanModel getYesterdayPlan() {
        if (yesterdayPlan == null) {
            yesterdayPlan = new DayPlanModel();
        }
        return yesterdayPlan;
    }

    public DayPlanModel getTodayPlan() {
        if (todayPlan == null) {
            todayPlan = new DayPlanModel();
        }
        return todayPlan;
    }

    public DayPlanModel getTomorrowPlan() {
        if (tomorrowPlan == null) {
            tomorrowPlan = new DayPlanModel();
        }
        return tomorrowPlan;
    }

    public void resetAll() {
        // Blanks titles, ids and plan lists in place, sets the count-down date to the current
        // time, then overwrites every file through saveAll.
        getDreamPlan().DreamTitle = "";
        getDreamPlan().Guid = "";
        getDreamPlan().UserID = "";

        getTargetPlan().TargetTitle = "";
        getTargetPlan().Guid = "";
        getTargetPlan().UserID = "";

        getCountDownPlan().CountDownTitle = "";
        getCountDownPlan().CountDownDate = Calendar.getInstance().getTime();
        getCountDownPlan().UserID = "";
        getCountDownPlan().Guid = "";

        // The day slots are used directly, relying on reload having filled them, which the
        // constructor does.
        yesterdayPlan.Plans.clear();
        yesterdayPlan.UserID = "";
        yesterdayPlan.Guid = "";
        yesterdayPlan.FinishPercent = 0;

        todayPlan.Plans.clear();
        todayPlan.UserID = "";
        todayPlan.Guid = "";
        todayPlan.FinishPercent = 0;

        tomorrowPlan.Plans.clear();
        tomorrowPlan.UserID = "";
        tomorrowPlan.Guid = "";
        tomorrowPlan.FinishPercent = 0;

        saveAll();
    }
}
