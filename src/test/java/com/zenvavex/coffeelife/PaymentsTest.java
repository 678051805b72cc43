/*
 * Tests the tip, recharge, year card and theme payment screens. Every payment signs its order with
 * the key held in AppUtils.statusText, which fetchSigningKey gets by starting MainActivity.
 * PayTask answers unpaid unless the test sets it paid. A paid answer shows a thank-you dialog and
 * reports a given to the server. givenCount and lastGiven read that list under the state's lock.
 * The static helpers waitForDialog, fetchSigningKey, theme, previewPaidTheme and
 * applyAndPayForever are shared with the other pay tests.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** The pay screens: a signed order goes to billing, which answers unpaid unless the test says paid. */
public class PaymentsTest extends AppTestCase {

    /**
     * The signing key, as the app's start fetches it (the themes tab's SecretKeyCallback keeps it in statusText); the
     * user signed in before stays the user (the start sets the device's id).
     */
    static void fetchSigningKey() {
        // The current user is saved so it can be put back after MainActivity starts.
        String user = AppUtils.getUserId();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The key arrives asynchronously, so the test waits until statusText is no longer empty.
        waitUntil("the signing key", () -> !AppUtils.statusText.isEmpty());
        AppUtils.setUserGuid(user);
    }

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        AppUtils.statusText = "";
    }

    /**
     * Waits for the newest dialog to show exactly this message.
     */
    static void waitForDialog(String message) {
        try {
            waitUntil("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && message.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        } catch (AssertionError e) {
            // On timeout the error adds the last dialog and toast, to show what appeared instead.
            throw new AssertionError(e.getMessage() + "; last dialog: " + message(ShadowAlertDialog.getLatestAlertDialog())
                    + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Returns null when nothing has been reported; otherwise the newest entry.
     */
    Map<String, Object> lastGiven() {
        synchronized (server.getState()) {
            return server.getState().givens.isEmpty() ? null
                    : server.getState().givens.get(server.getState().givens.size() - 1);
        }
    }

    int givenCount() {
        synchronized (server.getState()) {
            return server.getState().givens.size();
        }
    }

    @Test
    public void withoutASigningKeyTheTipFailsBeforeBilling() {
        AppUtils.statusText = "";   // no key fetched yet
        // With no key the failure toast appears at once, so no wait is needed.
        GivenActivity activity = Robolectric.buildActivity(GivenActivity.class).setup().get();
        activity.findViewById(R.id.activity_given_5_btn).performClick();
        assertEquals("打赏失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipIsUnpaidByBillingAndNotReported() {
        fetchSigningKey();
        // Unpaid billing must leave the number of reported givens unchanged.
        int before = givenCount();
        GivenActivity activity = Robolectric.buildActivity(GivenActivity.class).setup().get();
        activity.findViewById(R.id.activity_given_5_btn).performClick();
        awaitToast("打赏失败");
        assertEquals(before, givenCount());
    }

    @Test
    public void paidTipIsReportedAndThanked() {
        fetchSigningKey();
        PayTask.setPaidForTest(true);
        int before = givenCount();
        GivenActivity activity = Robolectric.buildActivity(GivenActivity.class).setup().get();
        // The other-amount option, with 3.5 typed in.
        activity.findViewById(R.id.activity_given_other_btn).performClick();
        ((TextView) activity.findViewById(R.id.activity_given_money_editText)).setText("3.5");
        activity.findViewById(R.id.activity_given_submit_btn).performClick();
        waitForDialog("感谢您的打赏，打赏成功！");
        waitUntil("given_complete", () -> givenCount() == before + 1);
        // The reported fee is the typed amount.
        assertEquals(3.5f, ((Number) lastGiven().get("total_fee")).floatValue(), 0.001f);
        assertEquals(AppUtils.getUserId(), lastGiven().get("user_guid"));
    }

    @Test
    public void rechargeIsUnpaidAndTheBalanceStays() {
        fetchSigningKey();
        // The server balance is set to 7 so the screen has a known value to show.
        server.getState().balances.put(AppUtils.getUserId(), 7);
        FireflyMoneyActivity activity = Robolectric.buildActivity(FireflyMoneyActivity.class).setup().get();
        TextView value = activity.findViewById(R.id.activity_firefly_money_value);
        waitUntil("balance", () -> "7".equals(value.getText().toString()));
        activity.findViewById(R.id.activity_firefly_money_recharge).performClick();
        activity.findViewById(R.id.activity_firefly_money_money_pay).performClick();
        awaitToast("购买萤火币失败");
        // The balance label still reads 7 after the failed purchase.
        assertEquals("7", value.getText().toString());
    }

    @Test
    public void paidRechargeIsReportedWithItsAmount() {
        fetchSigningKey();
        PayTask.setPaidForTest(true);
        int before = givenCount();
        FireflyMoneyActivity activity = Robolectric.buildActivity(FireflyMoneyActivity.class).setup().get();
        activity.findViewById(R.id.activity_firefly_money_recharge).performClick();
        // The option of the money_10 button is reported with a total_fee of 50.
        activity.findViewById(R.id.activity_firefly_money_money_10).performClick();
        activity.findViewById(R.id.activity_firefly_money_money_pay).performClick();
        waitForDialog("感谢您的支持，购买萤火币成功！");
        waitUntil("given_complete", () -> givenCount() == before + 1);
        assertEquals("购买萤火币", lastGiven().get("given_type"));
        assertEquals(50f, ((Number) lastGiven().get("total_fee")).floatValue(), 0.001f);
    }

    @Test
    public void yearCardStateComesFromTheServerAndBuyingIsUnpaid() {
        fetchSigningKey();
        YearCardActivity activity = Robolectric.buildActivity(YearCardActivity.class).setup().get();
        // The screen shows the no-card layout once the server's answer arrives.
        waitUntil("card state", () -> activity.findViewById(R.id.activity_year_card_none_card_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_year_card_vip_card_layout).getVisibility());
        activity.findViewById(R.id.avtivity_year_card_purchase_btn).performClick();
        awaitToast("购买/续费VIP年卡失败");
    }

    @Test
    public void paidYearCardIsReportedAtItsPriceAndShows() {
        fetchSigningKey();
        // Signed in after the key fetch, so the buyer is the user signIn(0) gives.
        signIn(0);
        PayTask.setPaidForTest(true);
        int before = givenCount();
        YearCardActivity activity = Robolectric.buildActivity(YearCardActivity.class).setup().get();
        waitUntil("card state", () -> activity.findViewById(R.id.activity_year_card_none_card_layout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.avtivity_year_card_purchase_btn).performClick();
        waitForDialog("购买成功，感谢您的支持！");
        waitUntil("given_complete", () -> givenCount() == before + 1);
        assertEquals("购买/续费VIP年卡", lastGiven().get("given_type"));
        // The year card is reported at 66.
        assertEquals(66f, ((Number) lastGiven().get("total_fee")).floatValue(), 0.001f);
        waitUntil("the bought card", () -> activity.findViewById(R.id.activity_year_card_vip_card_layout).getVisibility() == View.VISIBLE);
        // The expected expiry is one year from today, formatted yyyy-MM-dd.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        assertEquals("年卡到期日期：" + new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), text(activity, R.id.activity_year_card_time));
    }

    /**
     * A linear search by Name over the app's theme list; throws an AssertionError carrying the
     * name if none matches.
     */
    static WallThemeItemModel theme(String name) {
        for (WallThemeItemModel t : AppUtils.getWallThemes()) {
            if (t.Name.equals(name)) {
                return t;
            }
        }
        throw new AssertionError(name);
    }

    /** The preview of a paid theme, once its tip shows and its pay status came back from the server. */
    static ThemePreviewActivity previewPaidTheme() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("wallThemeItem", (android.os.Parcelable) theme("爱之心主题"));
        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        // Opening this theme shows its tip dialog first.
        waitForDialog("愿您得到天长地久的爱哦！");
        // The loading overlay hides once the server answers with the pay status.
        waitUntil("pay status", () -> activity.findViewById(R.id.activity_theme_preview_loadingLayout).getVisibility() == View.GONE);
        return activity;
    }

    /** Apply: a theme still locked answers with the pay dialog; its "永久" button pays. */
    static void applyAndPayForever(ThemePreviewActivity activity) {
        activity.findViewById(R.id.activity_theme_preview_apply_theme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button carries the permanent price of 5.21.
        assertEquals("永久5.21元", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidThemeTheServerReportsUnpaidStaysLockedAndBillingSaysUnpaid() {
        fetchSigningKey();
        signIn(0);
        ThemePreviewActivity activity = previewPaidTheme();
        applyAndPayForever(activity);
        // The server reports the theme unpaid, so apply asks for payment, and billing's unpaid
        // answer gives the failure toast.
        awaitToast("支付失败");
    }

    @Test
    public void payingForAThemeNeedsALogin() {
        fetchSigningKey();
        // A user id equal to the device id counts as not signed in.
        AppUtils.setUserGuid(AppUtils.getDeviceId());
        ThemePreviewActivity activity = previewPaidTheme();
        applyAndPayForever(activity);
        // The login request appears at once, before any billing.
        assertEquals("请先登录再支付主题哦！", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void paidThemeIsReportedAndItsStatusAskedAgain() {
        fetchSigningKey();
        signIn(0);
        PayTask.setPaidForTest(true);
        int before = givenCount();
        ThemePreviewActivity activity = previewPaidTheme();
        applyAndPayForever(activity);
        waitForDialog("感谢您的支付，支付成功！");
        waitUntil("given_complete", () -> givenCount() == before + 1);
        assertEquals("支付萤火虫主题", lastGiven().get("given_type"));
        assertEquals("爱之心主题", lastGiven().get("given_title"));
        assertEquals(5.21f, ((Number) lastGiven().get("total_fee")).floatValue(), 0.001f);
        // themePayStatus is set after the pay status is fetched again following the payment.
        waitUntil("the theme unlocked", () -> activity.themePayStatus != null);
    }

    @Test
    public void themeTipIsUnpaidAndPaidTipIsReported() {
        fetchSigningKey();
        ThemePreviewActivity activity = previewPaidTheme();
        // Opens the tip panel on the theme preview.
        activity.findViewById(R.id.activity_theme_given_btn).performClick();
        activity.findViewById(R.id.activity_theme_preview_money_5).performClick();
        activity.findViewById(R.id.activity_theme_preview_money_pay).performClick();
        awaitToast("打赏失败");

        PayTask.setPaidForTest(true);
        int before = givenCount();
        activity.findViewById(R.id.activity_theme_preview_money_pay).performClick();
        waitForDialog("感谢您的打赏，打赏成功！");
        waitUntil("given_complete", () -> givenCount() == before + 1);
        // Only the type is checked for the theme tip.
        assertEquals("萤火虫主题", lastGiven().get("given_type"));
    }
}
