package com.zenvavex.coffeelife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's Robolectric tests: the server stand-in runs (one per Robolectric sandbox), Fresco is started as MainActivity
 * starts it (SoLoader in test mode, since Robolectric has no native library folder), and an exit
 * called by the app (its crash handler restarts the process) fails the test instead of ending the JVM; the JVM's own
 * crash handler is put back after each test (the app's renderers and start install theirs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static volatile boolean exitBlocked;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (exitBlocked) {
                    throw new SecurityException("the app called System.exit(" + status + ")");
                }
            }
        });
    }

    protected StubServer server;
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void startApp() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        exitBlocked = true;
        server = StubServer.start();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void allowExit() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        exitBlocked = false;
    }

    /** Signs a new user of the stand-in in, as the app's login leaves it, with the given firefly coins; returns its ID. */
    protected String signIn(int coins) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String telephone = "139" + (10000000 + (int) (Math.random() * 89999999));
        Map<String, Object> user = new HashMap<>();
        user.put("ID", id);
        user.put("NickName", "用户");
        user.put("Telephone", telephone);
        user.put("password", "secret");
        server.getState().usersByTelephone.put(telephone, user);
        server.getState().balances.put(id, coins);
        UserInfoModel info = UserInfoModel.getInstance();
        info.ID = id;
        info.NickName = "用户";
        info.Telephone = telephone;
        info.IsLogined = true;
        AppUtils.setUserGuid(id);
        return id;
    }

    /** The state the app's logout leaves; each test ends signed out. */
    @After
    public void signOut() {
        AppUtils.setUserGuid(AppUtils.getDeviceId());
        UserInfoModel.getInstance().logout();
    }

    /**
     * Runs the main looper, moving its clock (JsonRequestTask.startDelayed posts 100 ms late), until the
     * condition holds (network replies arrive on other threads).
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static long lastTap;

    /** Taps the list item at the position, as a finger would (a second apart, or the app drops it as a double click). */
    protected static void tap(RecyclerView list, int position) {
        try {
            Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        lastTap = System.currentTimeMillis();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog's message, without the app's indent; null when none shows. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString().trim();
    }

    /** Waits for a dialog and returns its message (without the app's indent). */
    protected static String awaitDialog() {
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
    }

    /** A dialog's message without the app's indent; null when there is no dialog or no message. */
    protected static String message(AlertDialog dialog) {
        CharSequence m = dialog == null ? null : shadowOf(dialog).getMessage();
        return m == null ? null : m.toString().trim();
    }

    protected static void awaitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many listeners the app-wide ThemeManager holds. */
    protected static int themeListeners() {
        try {
            java.lang.reflect.Field listeners = ThemeManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            return ((java.util.List<?>) listeners.get(ThemeManager.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
