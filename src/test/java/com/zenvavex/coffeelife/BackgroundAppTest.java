/*
 * Starts MainActivity under Robolectric and watches three background jobs through the test server
 * and Android shadows. These are the version check with its update download, the crash handler's
 * report, crash file and restart, and the saved location fix that picks day or night. The update
 * test changes the server's app_version row, so it saves the version first and restore puts it
 * back after the test. Replies arrive on other threads, so the tests wait on the main looper with
 * waitUntil or, where the looper must stay still, poll the server's records.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zenvavex.coffeelife.model.ConfigModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.CrashHandler;
import com.zenvavex.coffeelife.util.SunCalculator;
import com.zenvavex.coffeelife.util.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The app's background jobs seen from its start: the update checker, the crash report and the location fix. */
public class BackgroundAppTest extends AppTestCase {
    /**
     * The server's version before a test changes it; null means there is nothing to put back.
     */
    String serverVersion;

    @After
    public void restore() {
        if (serverVersion != null) {
            appVersion().put("version", serverVersion);
        }
    }

    /**
     * The server's single app_version row, changed in place.
     */
    Map<String, Object> appVersion() {
        return server.getState().list("app_version").get(0);
    }

    /**
     * Looks through every dialog shown so far, not only the latest, for one whose title is the
     * update title.
     */
    static boolean updateDialogShown() {
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && RuntimeEnvironment.getApplication().getString(R.string.updateTitle)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        serverVersion = (String) appVersion().get("version");
        // A version above the app's own, which the crash report gives as v1.0, so an update is
        // offered.
        appVersion().put("version", "1.1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the update dialog", BackgroundAppTest::updateDialogShown);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that the next dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        // A mobile-network question may come first, and it is confirmed only when it appears.
        if ("正在使用的是移动网络，是否继续下载更新？".equals(String.valueOf(shadowOf(next).getMessage()))) {
            next.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // on a mobile network it asks first
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog now showing holds the download progress bar.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.downloadProgress));

        // Waits for the view intent the app starts once the download is done.
        waitUntil("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must hold the body the server sends for the package path.
        assertEquals("stub apk /downloads/RyMobile.apk",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameVersionOffersNothing() {
        // Cleared so that the wait below sees only this start's result.
        AppUtils.statusText = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        // the signing key is asked for right after the version, in the same csrf callback
        waitUntil("the version check and the key", () -> AppUtils.statusText.length() > 0);
        // An extra second, so that an update dialog posted late would already be showing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!updateDialogShown());
        // The version request must not be among the server's plain-HTTP requests.
        assertTrue("the version and the package address come over TLS", !server.getState().clearTextPaths.contains("/get_app_version"));
    }

    @Test
    public void anUncaughtExceptionIsReportedWrittenToACrashFileAndTheAppRestarts() throws Exception {
        AppUtils.getDataDirectory();   // made by the app's first start, in the storage root the crash file goes to
        File root = new File(AppUtils.getStorageRoot());
        // Crash files before the crash, so that exactly one new file is expected.
        int files = crashFiles(root);
        // The test relies on construction making this the handler that receives the thread's
        // uncaught exception.
        new CrashHandler();
        // Thrown on a plain thread, so the main looper is not involved.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("坏了");
        });
        crashing.start();
        crashing.join();

        // the main looper is left still, as a crash on the main thread leaves it
        for (int i = 0; i < 750 && server.getState().records("crash").stream().noneMatch(r -> "坏了".equals(r.get("name"))); i++) {
            Thread.sleep(20);
        }
        Map<String, Object> report = server.getState().records("crash").stream().filter(r -> "坏了".equals(r.get("name"))).findFirst().get();
        // The report carries the stack trace, the app version, the device as brand-model and the
        // theme name.
        assertTrue(String.valueOf(report.get("detail")).contains("java.lang.IllegalStateException: 坏了"));
        assertEquals("v1.0", report.get("version"));
        assertEquals(AppUtils.getBrand() + "-" + AppUtils.getModel(), report.get("device"));
        assertEquals("非萤火虫主题", report.get("theme"));
        // Exactly one crash-*.cr file was added in the storage root.
        assertEquals(files + 1, crashFiles(root));
        // the restart: home, then the process ends (the test base turns the exit into an exception)
        Intent home = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    static int crashFiles(File root) {
        // list returns null when the root is not a readable directory, which counts as no files.
        String[] names = root.list((dir, name) -> name.startsWith("crash-") && name.endsWith(".cr"));
        return names == null ? 0 : names.length;
    }

    @Test
    public void aGpsFixIsSavedAndDecidesDayOrNight() {
        // Starts at -180 and steps 15 degrees east until the sun calculation at latitude 30 falls
        // outside the window; 24 steps cover the whole circle.
        float longitude = -180f;
        while (AppUtils.isInAstroWindow(SunCalculator.calculateSunTimes(Calendar.getInstance(), longitude, 30f))) {
            longitude += 15f;   // a place where it is night now
        }
        // Granted before the activity starts, so that it can ask for location updates.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to both providers, whichever one the app listens to.
        for (String provider : List.of(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            Location fix = new Location(provider);
            fix.setLatitude(30);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
        // A final copy for the lambda, since longitude changed in the loop.
        float expected = longitude;
        waitUntil("the saved location", () -> {
            ConfigModel saved = AppUtils.loadXmlObject(ConfigModel.class, "Location.xml");
            // Exact float comparison holds because 30 and multiples of 15 are exact in float.
            return saved != null && saved.Latitude == 30f && saved.Longitude == expected;
        });

        // A second start, with the fix already saved, must pick night from the saved place.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("night from the saved place", () -> !ThemeManager.getInstance().isDay());
    }
}
