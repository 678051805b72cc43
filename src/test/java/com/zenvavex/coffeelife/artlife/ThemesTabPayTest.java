/*
 * Tests the quick-open flow of a counting-down theme on the themes tab, using a freshly created
 * user whose coin balance each test chooses. The setup registers that user on the test server,
 * saves the login, resets the balance and key fields that openTab waits on, and moves the first
 * wall theme's countdown about two and a half days ahead; restore puts the theme and login back
 * afterwards. openTab sets the balance, starts MainActivity and waits until sign-in, balance and
 * key are all in place, then openThemeNow taps the theme and the two dialog buttons. Each test
 * then checks the balance, the server's kill-countdown record and what the user is shown for a
 * full, failed or completed payment.
 */
package com.zenvavex.coffeelife.artlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The themes tab's "秒开": a theme still counting down is opened with firefly money, then Alipay for the rest. */
public class ThemesTabPayTest extends AppTestCase {
    /**
     * Random per test, so server records looked up by user id never mix with other runs.
     */
    String user;
    WallThemeItemModel theme;
    /**
     * The theme's original countdown, kept so restore can put it back on the shared theme object.
     */
    Date countdown;
    ThemeListFragment tab;

    @Before
    public void signedInUserAndACountingDownTheme() {
        user = UUID.randomUUID().toString();
        // Picks a mobile number that is 11 digits long: the added part ranges from 10000000 to
        // 99999998.
        String telephone = "138" + (10000000 + (int) (Math.random() * 89999999));
        Map<String, Object> u = new HashMap<>();
        u.put("ID", user);
        u.put("NickName", "秒开者");
        u.put("Telephone", telephone);
        u.put("password", "pw");
        server.getState().usersByTelephone.put(telephone, u);
        LoginModel.getInstance().telephone = telephone;
        LoginModel.getInstance().pwd = "pw";
        LoginModel.getInstance().SaveData();
        // Reset to values the app would not hold after loading, so openTab's wait only passes once
        // fresh ones arrive.
        AppUtils.index = -1;
        AppUtils.statusText = "";

        // The wall themes are shared objects, which is why every field changed here is undone in
        // restore.
        theme = AppUtils.getWallThemes().get(0);
        countdown = theme.CountDownTime;
        theme.IsKillCountDown = false;
        theme.CountDownTime = new Date(System.currentTimeMillis() + 60L * 3600 * 1000);   // 2.5 days: 3 coins or yuan
    }

    @After
    public void restore() {
        theme.CountDownTime = countdown;
        theme.IsKillCountDown = false;
        PayTask.setPaidForTest(false);
        LoginModel.getInstance().telephone = "";   // later tests start signed out
        LoginModel.getInstance().pwd = "";
        LoginModel.getInstance().SaveData();
    }

    /** Opens the themes tab, which signs in, reads the balance and fetches the signing key. */
    void openTab(int coins) {
        // The balance has to be on the server before the activity starts, because signing in reads
        // it.
        server.getState().balances.put(user, coins);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sign-in, balance and signing key arrive separately, so all three are waited for before
        // any tap.
        waitUntil("sign-in, balance and key", () -> user.equals(AppUtils.getUserId()) && AppUtils.index == coins
                && AppUtils.statusText.length() > 0);
        // The themes tab is picked out by type among the activity's fragments; tab stays null if
        // none is found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeListFragment) {
                tab = (ThemeListFragment) f;
            }
        }
    }

    /** Taps the theme, then "秒开" and "支付" in the two dialogs that follow. */
    void openThemeNow() {
        // The tapped view carries only the theme as its tag; the position passed is 0.
        View item = new View(tab.getContext());
        item.setTag(theme);
        new ThemeItemClickListener(tab).onItemClick(item, 0);
        clickNegative("秒开");
        clickNegative("支付");
    }

    /**
     * Asserts the button label first, so a different dialog fails here instead of getting a wrong
     * click, then runs the main looper so the click's work starts.
     */
    static void clickNegative(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps theme name to the coins taken for it, or null when the user has no record at all.
     */
    Map<String, Integer> kills() {
        return server.getState().killCountdowns.get(user);
    }

    @Test
    public void enoughCoinsOpenTheThemeAndTheNewBalanceShows() {
        openTab(5);
        openThemeNow();
        // Five coins less the three the countdown costs leaves two.
        waitUntil("new balance", () -> AppUtils.index == 2);
        assertEquals(2, server.getState().balance(user));
        assertEquals(Integer.valueOf(3), kills().get(theme.Name));
        waitUntil("the theme opened", () -> theme.IsKillCountDown);
    }

    @Test
    public void unpaidRestIsReportedAndTheCoinsTakenAreRefunded() {
        // One coin covers only part of the three, so the other two must be paid through PayTask,
        // which reports unpaid here by default.
        openTab(1);
        openThemeNow();
        waitUntil("failure toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // When the payment fails, the coin taken is returned and the theme's entry is removed, so
        // the balance is back at 1.
        waitUntil("refund", () -> kills() != null && !kills().containsKey(theme.Name) && server.getState().balance(user) == 1);
        waitUntil("balance shown again", () -> AppUtils.index == 1);
    }

    @Test
    public void paidRestIsReportedAndTheThemeStaysOpen() {
        PayTask.setPaidForTest(true);
        openTab(1);
        openThemeNow();
        waitUntil("success dialog", () -> "感谢您的支持，秒开成功！".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        waitUntil("given_complete", () -> {
            // Locks the server state while reading givens, because the server thread may be adding
            // to the list at the same time.
            synchronized (server.getState()) {
                return server.getState().givens.stream().anyMatch(g -> user.equals(g.get("user_guid"))
                        && "秒开萤火虫主题".equals(g.get("given_type")) && ((Number) g.get("total_fee")).floatValue() == 2f);
            }
        });
        // The one coin stays spent and the kill record stays in place once the rest has been paid.
        assertEquals(0, server.getState().balance(user));
        assertTrue(kills().containsKey(theme.Name));
    }
}
