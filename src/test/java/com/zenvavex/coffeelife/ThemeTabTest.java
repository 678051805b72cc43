/*
 * Drives the theme tab of MainActivity against the StubServer state. Static helpers save a login,
 * start the activity and wait for the theme list, tap rows with real touch events, and return the
 * next screen the activity started. Each test seeds the server or a theme object, starts the
 * activity, acts, then checks toasts, dialogs, started intents and server records. Tests put back
 * theme fields they changed, and every test signs out afterwards.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class ThemeTabTest extends AppTestCase {

    @After
    public void logOut() {
        // Runs even when a test fails, so a saved login never reaches the next test.
        AppUtils.logout2();
    }

    /** Registers a user with the server stand-in and saves the login as the user tab does. */
    public static String savedLogin(String telephone) {
        // Puts the user into the server's users by telephone and into LoginModel, so the app signs
        // in at start with the password the server holds. For 13900000001 the id is
        // user-13900000001 and the nickname nick0001, because substring(7) keeps the last four of
        // the eleven digits. A telephone shorter than 7 characters makes substring throw.
        Map<String, Object> user = new HashMap<>();
        String id = "user-" + telephone;
        user.put("ID", id);
        user.put("NickName", "nick" + telephone.substring(7));
        user.put("Telephone", telephone);
        user.put("password", "secret1");
        StubServer.current().getState().usersByTelephone.put(telephone, user);
        LoginModel.getInstance().telephone = telephone;
        LoginModel.getInstance().pwd = "secret1";
        LoginModel.getInstance().SaveData();
        return id;
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartAppTest.waitForThemeList(activity);
        return activity;
    }

    /** Taps the list item at the position, as a finger does (the app reads taps from the touch stream). */
    public static void tapItem(RecyclerView list, int position) throws InterruptedException {
        Thread.sleep(1100);   // the app ignores a second tap within 1 s
        // findViewByPosition only finds a laid-out child, so the position must be on screen.
        // Otherwise item is null and the next line throws.
        View item = list.getLayoutManager().findViewByPosition(position);
        // Takes the centre of the item in the list's coordinates, since a child's left and top are
        // measured from the list.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sends DOWN then UP at the same point, 50 ms apart, so the list's touch handling receives
        // one complete tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next screen the activity started (the permission requests at start are skipped), or null. */
    public static Intent nextScreen(MainActivity activity) {
        Intent next;
        // getNextStartedActivity removes each intent it returns. The loop therefore drops intents
        // that have no component and stops at the first explicit one, or at null once the queue is
        // empty.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void runsTheStartUpChainWithTheSavedLogin() {
        String userId = savedLogin("13900000001");
        // Seeds a balance of 7, expected back as AppUtils.index, and a countdown entry of 3 for
        // the theme at index 2. The inner map is a HashMap because Map.of returns one that refuses
        // changes.
        server.getState().balances.put(userId, 7);
        server.getState().killCountdowns.put(userId, new HashMap<>(Map.of("水波主题", 3)));
        WallThemeItemModel waterwave = AppUtils.getWallThemes().get(2);

        start();
        waitUntil("the enter-app report", () -> server.getState().records("enter_app").stream()
                .anyMatch(r -> userId.equals(r.get("user_guid"))));

        // Both tokens the app holds must be ones the server issued, showing that the start-up
        // chain fetched them.
        assertTrue(server.getState().csrfTokens.contains(AppUtils.cacheText));
        assertTrue(server.getState().csrfTokens.contains(AppUtils.tempText));
        assertTrue(UserInfoModel.getInstance().IsLogined);
        assertEquals(userId, AppUtils.getUserId());
        waitUntil("firefly money, opened countdowns, use times", () -> AppUtils.index == 7
                && waterwave.IsKillCountDown && AppUtils.themeUseTimeList != null);
        assertEquals("水波主题", waterwave.Name);
        // Undoes the flag the app set on this theme object, so the theme does not keep it.
        waterwave.IsKillCountDown = false;
        assertFalse(YearCardModel.getInstance().available);
    }

    @Test
    public void filtersTheLightThemesAndBackToAll() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int all = AppUtils.getWallThemes().size();
        int light = 0;
        for (WallThemeItemModel theme : AppUtils.getWallThemes()) {
            light += theme.IsLightTheme ? 1 : 0;
        }

        activity.findViewById(R.id.fragment_theme_filter_light).performClick();
        assertEquals(light, list.getAdapter().getItemCount());
        // Proves the filter really removed themes, so the count check above is not looking at an
        // unfiltered list.
        assertTrue(light < all);
        assertEquals("筛选出轻型、对性能要求较低的主题！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.fragment_theme_filter_all).performClick();
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void opensAThemesPreview() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        WallThemeItemModel first = AppUtils.getWallThemes().get(0);
        // A countdown time at the epoch lies in the past, so the theme counts as open and the tap
        // goes to the preview rather than the countdown dialog.
        first.CountDownTime = new Date(0);

        tapItem(list, 0);

        Intent started = nextScreen(activity);
        assertEquals(ThemePreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.Name, ((WallThemeItemModel) started.getParcelableExtra("wallThemeItem")).Name);
    }

    @Test
    public void showsTheCountdownOfAThemeNotYetOpen() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        WallThemeItemModel first = AppUtils.getWallThemes().get(0);
        // Sets the countdown 2 days, 1 hour and 1 minute past server time: 2·86400000 + 3600000 +
        // 60000 ms. The message then holds the name followed by 2天1时. The minute is not checked,
        // which leaves room for time passing during the test.
        first.CountDownTime = new Date(AppUtils.getServerTime().getTime() + 2 * 86400000L + 3600000L + 60000L);
        first.IsKillCountDown = false;

        tapItem(list, 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(first.Name + "还剩2天1时"));
        assertTrue(message.endsWith("即可使用，敬请期待！"));
        // No screen may start while the theme is still counting down.
        assertEquals(null, nextScreen(activity));
        // Puts the first theme back to open for the tests that follow.
        first.CountDownTime = new Date(0);
    }

    @Test
    public void sharesToWeChatAndEarnsACoin() {
        String userId = savedLogin("13900000002");
        MainActivity activity = start();
        waitUntil("the login", () -> userId.equals(AppUtils.getUserId()));
        View shareLayout = activity.findViewById(R.id.fragment_theme_shareLayout);

        activity.findViewById(R.id.fragment_theme_share).performClick();
        assertEquals(View.VISIBLE, shareLayout.getVisibility());
        activity.findViewById(R.id.fragment_theme_wechat).performClick();

        // Choosing WeChat hides the share panel again. The coin shows as AppUtils.index going from
        // 0 to 1, and the server keeps the share under the user id plus |friends.
        assertEquals(View.GONE, shareLayout.getVisibility());
        waitUntil("the coin for sharing", () -> AppUtils.index == 1);
        assertTrue(server.getState().shares.containsKey(userId + "|friends"));
    }
}
