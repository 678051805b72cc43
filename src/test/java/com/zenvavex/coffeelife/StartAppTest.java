/*
 * Robolectric tests of the launcher MainActivity with native graphics, so views are really drawn
 * and screenshots are written as PNGs. They check the four tab fragments, the registered receivers
 * and the started and bound services at start, and switching between tabs. They also check that
 * recreating the activity leaves one fragment per tab tag and no leftover receivers, the
 * storage-permission dialog, and the day or night mode chosen from a saved location.
 * waitForThemeList is shared with other test classes. picturesShown and printTexts walk the decor
 * view tree recursively and skip any view that isn't shown.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.artlife.ArtLifeFragment;
import com.zenvavex.coffeelife.artlife.ThemeListFragment;
import com.zenvavex.coffeelife.artlife.UserFragment;
import com.zenvavex.coffeelife.artlife.VideoListFragment;
import com.zenvavex.coffeelife.model.ConfigModel;
import com.zenvavex.coffeelife.services.ActionReceiver;
import com.zenvavex.coffeelife.services.PushService;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.DownloadCompleteReceiver;
import com.zenvavex.coffeelife.util.SunCalculator;
import com.zenvavex.coffeelife.util.ThemeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The start command: starts the launcher against the server stand-in, checks the start job, prints what
 * the screen shows and writes a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestCase {
    /**
     * printScreen indexes this with getCurrentTabIndex, so the order must match the tab fragments:
     * 0 themes, 1 videos, 2 art life, 3 user.
     */
    static final String[] TAB_NAMES = {"themes", "little videos", "art life", "user"};

    @Test
    public void startsWithFourTabsTheReceiversAndTheThemeList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView themes = waitForThemeList(activity);

        // MainActivity.fragments is a static list, and its index order is the tab index used
        // throughout these tests.
        List<?> tabs = MainActivity.fragments;
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(0) instanceof ThemeListFragment);
        assertTrue(tabs.get(1) instanceof VideoListFragment);
        assertTrue(tabs.get(2) instanceof ArtLifeFragment);
        assertTrue(tabs.get(3) instanceof UserFragment);
        assertEquals(0, activity.getCurrentTabIndex());
        // The theme list has one row per wall theme from AppUtils, so the two counts must be
        // equal.
        assertEquals(AppUtils.getWallThemes().size(), themes.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_layout).getVisibility());

        List<Class<?>> receivers = new ArrayList<>();
        // The class of every registered receiver is collected so that membership can be checked in
        // any order.
        for (ShadowApplication.Wrapper w : shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            receivers.add(r.getClass());
        }
        assertTrue(receivers.contains(ActionReceiver.class));
        assertTrue(receivers.contains(DownloadCompleteReceiver.class));
        assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() > 0);

        // the welcome layout fades out after 4 s; then the screen is printed and drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Idling 5 s runs past the 4 s fade, so the alpha must have reached 0, within 0.01.
        assertEquals(0f, activity.findViewById(R.id.welcome_layout).getAlpha(), 0.01f);
        // 100 steps of 20 ms make the 2 s. The loop stops early once every shown picture has its
        // image; if time runs out, the screen is printed and drawn anyway.
        for (int i = 0; i < 100 && !picturesShown(activity.getWindow().getDecorView()); i++) {   // up to 2 s for the pictures
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        printScreen(activity);
        writeScreenshot(activity, new File("target/start-screen.png"));
    }

    @Test
    public void switchesBetweenTheFourTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForThemeList(activity);
        // menus and tabs are parallel arrays: clicking menus[i] must select tabs[i], and the last
        // step returns to the theme tab 0.
        int[] menus = {R.id.activity_main_menu_video, R.id.activity_main_art_life, R.id.activity_main_menu_user,
                R.id.activity_main_menu_theme};
        int[] tabs = {1, 2, 3, 0};
        for (int i = 0; i < menus.length; i++) {
            activity.findViewById(menus[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], activity.getCurrentTabIndex());
            for (int tab = 0; tab < 4; tab++) {
                // Tab fragments are tagged with their index as a string, so exactly one tag may be
                // visible while the others are absent or hidden.
                android.support.v4.app.Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("" + tab);
                assertEquals("tab " + tab + " shown", tab == tabs[i], shown != null && shown.isVisible());
            }
            if (tabs[i] == 3) {   // the user tab, selected in the tab bar, once the welcome layout has faded out
                // Idling 5 s lets the 4 s welcome fade finish before the user tab is drawn.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                writeScreenshot(activity, new File("target/user-screen.png"));
            }
        }
    }

    @Test
    public void aRecreatedStartKeepsOneOfEachTabTheShownTabAndOneSetOfReceivers() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForThemeList(controller.get());
        // Clicking user and then art life leaves tab 2 shown and the user tab also created, so
        // recreation must deal with a hidden tab fragment as well as the shown one.
        controller.get().findViewById(R.id.activity_main_menu_user).performClick();
        controller.get().findViewById(R.id.activity_main_art_life).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // These counts, taken before recreate, are the baseline: both must be the same afterwards,
        // so the new instance adds just what the former one removed.
        int receivers = actionReceivers(), themeListeners = themeListeners();
        controller.recreate();   // as a rotation does
        MainActivity again = controller.get();
        waitUntil("the art life tab again", () -> again.getCurrentTabIndex() == 2);
        for (int tab = 0; tab < 4; tab++) {
            int added = 0;
            for (android.support.v4.app.Fragment f : again.getSupportFragmentManager().getFragments()) {
                // A fragment the manager restores with the tag and another added again by the new
                // activity would both match and count 2.
                added += ("" + tab).equals(f.getTag()) ? 1 : 0;
            }
            assertTrue("tab " + tab + " added " + added + " times", added <= 1);
        }
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertEquals("the former instance's receivers are gone", receivers, actionReceivers());
        // Exactly one service connection is unbound, the former instance's binding.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        again.findViewById(R.id.activity_main_menu_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme listener count must still equal the baseline after the new instance's user tab
        // is opened.
        assertEquals("the former user tab's theme listener is gone", themeListeners, themeListeners());
    }

    /**
     * Counts only the registered receivers that are ActionReceivers; other receiver types don't
     * affect the comparison in the recreation test.
     */
    static int actionReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += w.getBroadcastReceiver() instanceof ActionReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theMissingStorageDialogShowsOnceAndClosesWhenTheStorageIsGranted() {
        AppUtils.putInt("FireBug_Appointment_Counter", 0);   // not the first start
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Storage isn't granted yet, so every resume could show the dialog; two pause and resume
        // cycles check that it doesn't show twice.
        controller.pause().resume().pause().resume();
        // getShownDialogs keeps every dialog ever shown, so only those still showing are counted.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the next resume must close the dialog.
        controller.pause().resume();
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void choosesDayOrNightFromTheSavedLocation() {
        // The app's sun times are Beijing hours, read against the device's clock: in a zone where it is
        // now about noon, some longitude has day and some night, whenever the test runs.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The zone offset is 12 minus the UTC hour, which makes local time about noon: at 03 UTC
        // this gives GMT+9, and at 17 UTC "%+d" gives GMT-5.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+d",
                12 - Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        // The finally restores the zone even when an assertion fails, so later tests don't run in
        // the shifted zone.
        try {
            choosesDayOrNight();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    void choosesDayOrNight() {
        for (boolean day : new boolean[]{true, false}) {
            // The longitude is found with the same sun calculation and window check the app uses,
            // at latitude 30.
            float longitude = longitudeWhere(day);
            // Latitude 30 matches what longitudeWhere tested, so the app computes the same sun
            // times for the saved place.
            ConfigModel.getInstance().Latitude = 30f;
            ConfigModel.getInstance().Longitude = longitude;
            ConfigModel.getInstance().SaveData();
            ConfigModel.getInstance().Longitude = 116.46f;   // the in-memory default: only the saved place says otherwise

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.activity_main_menu_user).performClick();   // the user tab listens too
            waitForThemeList(activity);
            System.gc();   // after the first replies, as JsonRequestTask calls it
            assertEquals("day at longitude " + longitude, day, ThemeManager.getInstance().isDay());
            // the user tab's listener is still told: its input takes the other mode's text colour
            ThemeManager.getInstance().setDay(!day);
            TextView input = activity.findViewById(R.id.activity_user_telephone_or_name);
            // Setting the opposite mode changes the input's colour: after a day start, night gives
            // 0xFFEEEEEE; after a night start, day gives 0xFF212121.
            assertEquals(day ? 0xFFEEEEEE : 0xFF212121, input.getCurrentTextColor());
        }
    }

    /** A longitude (at latitude 30) where it is now day, or night. */
    static float longitudeWhere(boolean day) {
        // Steps of 15 degrees give 24 candidates, one per hour of solar time, from -180 up to 165,
        // and the first that matches the wanted mode is returned.
        for (float lon = -180f; lon < 180f; lon += 15f) {
            if (AppUtils.isInAstroWindow(SunCalculator.calculateSunTimes(Calendar.getInstance(), lon, 30f)) == day) {
                return lon;
            }
        }
        // Reached only when none of the 24 hours matched.
        throw new AssertionError("no longitude found");
    }

    /**
     * The condition needs the list, its adapter and at least one item; the list is then looked up
     * again for the caller.
     */
    public static RecyclerView waitForThemeList(MainActivity activity) {
        waitUntil("the theme list", () -> {
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return activity.findViewById(R.id.recyclerview);
    }

    /** Whether every shown picture (Fresco view) has its image. */
    static boolean picturesShown(View view) {
        // A view that isn't shown counts as done, so pictures in hidden tabs or off-screen layouts
        // don't hold up the wait.
        if (!view.isShown()) {
            return true;
        }
        if (view instanceof SimpleDraweeView && !((SimpleDraweeView) view).getHierarchy().hasImage()) {
            return false;
        }
        // The walk fails at the first shown Fresco view still without an image, anywhere below
        // this view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!picturesShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Prints the selected tab and the texts of the visible text views. */
    static void printScreen(MainActivity activity) {
        // The selected index also indexes TAB_NAMES, so it must lie in 0 to 3.
        System.out.println("=== screen: tab " + activity.getCurrentTabIndex() + " ("
                + TAB_NAMES[activity.getCurrentTabIndex()] + ") selected");
        printTexts(activity.getWindow().getDecorView());
        System.out.println("=== end of screen");
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and newlines become spaces so that each text prints on one
            // line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void writeScreenshot(MainActivity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; createBitmap throws if the width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // mkdirs creates target/ when it is missing; its result is ignored since the folder may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + file.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
