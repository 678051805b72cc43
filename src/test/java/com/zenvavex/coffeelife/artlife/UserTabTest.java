/*
 * Robolectric tests of the user tab, the UserFragment tagged "3" in MainActivity. They cover
 * signing in and out, a wrong password and empty fields, changing the password and the nickname,
 * the background-play switch, Back closing the login popup and the screen each menu entry opens.
 * openUserTab signs out, starts the activity, waits for the theme list and selects the user tab,
 * and it stores the activity and fragment in the fields that login and the tests use. login drives
 * the popup and waits for an expected toast. Accounts come from ThemeTabTest.savedLogin, and the
 * @After method signs out so each test starts logged out.
 */
package com.zenvavex.coffeelife.artlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zenvavex.coffeelife.AboutActivity;
import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.FeedbackListActivity;
import com.zenvavex.coffeelife.FireflyMoneyActivity;
import com.zenvavex.coffeelife.ForgetPasswordActivity;
import com.zenvavex.coffeelife.GivenActivity;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.MyWorksActivity;
import com.zenvavex.coffeelife.NotificationListActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.RegisterActivity;
import com.zenvavex.coffeelife.StartAppTest;
import com.zenvavex.coffeelife.ThemeTabTest;
import com.zenvavex.coffeelife.ViewHealthCategoriesActivity;
import com.zenvavex.coffeelife.WebActivity;
import com.zenvavex.coffeelife.YearCardActivity;
import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class UserTabTest extends AppTestCase {
    /**
     * activity and tab are set by openUserTab, which each test calls before using them.
     */
    MainActivity activity;
    UserFragment tab;

    /** Starts the app with nobody logged in and opens the user tab. */
    UserFragment openUserTab() {
        // Signing out first shows the tab's logged-out layout whatever an earlier test left
        // behind.
        AppUtils.logout2();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartAppTest.waitForThemeList(activity);
        activity.findViewById(R.id.activity_main_menu_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The main activity tags each tab fragment with its index, and "3" is the user tab.
        tab = (UserFragment) activity.getSupportFragmentManager().findFragmentByTag("3");
        return tab;
    }

    void login(String telephone, String password, String expectedToast) {
        tab.unloginLoginButton.performClick();
        tab.accountInput.setText(telephone);
        tab.passwordInput.setText(password);
        tab.loginButton.performClick();
        // Success and every refusal are reported by toast, so the wait compares the latest toast's
        // text.
        waitUntil("the toast " + expectedToast, () -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @After
    public void logOut() {
        AppUtils.logout2();
    }

    @Test
    public void logsInAndOut() {
        // The id savedLogin returns must equal the app's user id once this phone has signed in.
        String userId = ThemeTabTest.savedLogin("13900000011");
        openUserTab();

        login("13900000011", "secret1", "登录成功");

        assertEquals("昵称：nick0011", tab.nicknameText.getText().toString());
        // The phone is shown masked, with its middle four digits hidden: 13900000011 becomes
        // 139****0011.
        assertEquals("手机：139****0011", tab.telephoneText.getText().toString());
        assertEquals(View.GONE, tab.loginLayout.getVisibility());
        assertEquals(View.VISIBLE, tab.logoutLayout.getVisibility());
        assertEquals(userId, AppUtils.getUserId());
        // both sign-ins, the theme tab's automatic one and this tab's, go over TLS
        assertFalse(server.getState().clearTextPaths.contains("/login_firebug_user"));
        // Clearing the telephone in memory and reloading it shows that the sign-in saved the
        // number.
        LoginModel.getInstance().telephone = "";
        LoginModel.getInstance().PreLoadData();
        assertEquals("13900000011", LoginModel.getInstance().telephone);

        tab.logoutButton.performClick();

        assertFalse(UserInfoModel.getInstance().IsLogined);
        assertEquals(View.VISIBLE, tab.unloginLayout.getVisibility());
        assertEquals(View.GONE, tab.logoutLayout.getVisibility());
        // Logging out also clears the remembered telephone.
        assertEquals("", LoginModel.getInstance().telephone);
    }

    @Test
    public void refusesAWrongPasswordAndEmptyFields() {
        ThemeTabTest.savedLogin("13900000012");
        openUserTab();

        login("13900000012", "wrong", "登录失败，手机号或密码不正确！");
        assertFalse(UserInfoModel.getInstance().IsLogined);
        assertEquals(View.VISIBLE, tab.loginLayout.getVisibility());

        login("", "secret1", "手机号码不能为空！");
        login("13900000012", "", "密码不能为空！");
    }

    @Test
    public void changesThePasswordAndTheNickname() {
        ThemeTabTest.savedLogin("13900000013");
        openUserTab();
        login("13900000013", "secret1", "登录成功");
        Map<String, Object> user = server.getState().usersByTelephone.get("13900000013");

        tab.alterPasswordButton.performClick();
        tab.oldPasswordInput.setText("nope");
        tab.newPasswordInput.setText("secret2");
        tab.newRepasswordInput.setText("secret2");
        tab.updatePasswordButton.performClick();
        // A wrong old password is refused and nothing changes; the same new-password fields are
        // then sent again with the right old one.
        waitUntil("the refusal", () -> "输入的旧密码不正确，无法修改密码！".equals(ShadowToast.getTextOfLatestToast()));
        tab.oldPasswordInput.setText("secret1");
        tab.updatePasswordButton.performClick();
        waitUntil("the new password", () -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new password is now held both by the server's record and by LoginModel.
        assertEquals("secret2", user.get("password"));
        assertEquals("secret2", LoginModel.getInstance().pwd);
        assertEquals(View.GONE, tab.passwordLayout.getVisibility());
        assertFalse(server.getState().clearTextPaths.contains("/alter_firebug_user_password"));

        tab.alterNicknameButton.performClick();
        // The nickname box opens holding the current nickname.
        assertEquals("nick0013", tab.newNicknameInput.getText().toString());
        tab.newNicknameInput.setText("小萤火");
        tab.updateNicknameButton.performClick();
        waitUntil("the new nickname", () -> "昵称：小萤火".equals(tab.nicknameText.getText().toString()));
        assertEquals("小萤火", user.get("NickName"));
        assertEquals(View.GONE, tab.nicknameLayout.getVisibility());
    }

    @Test
    public void theSilentBackgroundPlayIsClosedAfterAskingAndOpenedAgain() {
        AppUtils.setMusicBackgroundEnabled(true);
        openUserTab();
        assertEquals("关闭后台高耗能静音播放", tab.closeMusicText.getText().toString());

        // Turning background play off asks first, and the positive button confirms; turning it on
        // again needs no dialog.
        tab.closeMusicRow.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUtils.isMusicBackgroundEnabled());
        assertEquals("开启后台高耗能静音播放", tab.closeMusicText.getText().toString());

        tab.closeMusicRow.performClick();
        assertTrue(AppUtils.isMusicBackgroundEnabled());
        assertEquals("关闭后台高耗能静音播放", tab.closeMusicText.getText().toString());
    }

    @Test
    public void backClosesTheLoginPopup() {
        openUserTab();
        tab.unloginLoginButton.performClick();
        assertEquals(View.VISIBLE, tab.loginLayout.getVisibility());

        // onKeyDown returns true because Back was spent closing the popup, and nextScreen stays
        // null because no screen was opened.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertEquals(View.GONE, tab.loginLayout.getVisibility());
        assertEquals(null, ThemeTabTest.nextScreen(activity));
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        ThemeTabTest.savedLogin("13900000014");
        openUserTab();
        Object[][] entries = {
                {tab.registerButton, RegisterActivity.class}, {tab.unloginRegisterButton, RegisterActivity.class},
                {tab.forgetPasswordButton, ForgetPasswordActivity.class}, {tab.aboutButton, AboutActivity.class},
                {tab.givenButton, GivenActivity.class}, {tab.yearCardButton, YearCardActivity.class},
                {tab.myWorksButton, MyWorksActivity.class}, {tab.fireflyMoneyLayout, FireflyMoneyActivity.class},
                {tab.feedbackButton, FeedbackListActivity.class}, {tab.notificationButton, NotificationListActivity.class},
                {tab.fvProposalButton, WebActivity.class}, {tab.healthThemeButton, ViewHealthCategoriesActivity.class},
        };
        // This first call takes away any intent left from opening the tab, so each later call sees
        // only the activity its entry's click started.
        ThemeTabTest.nextScreen(activity);
        for (Object[] entry : entries) {
            ((View) entry[0]).performClick();
            Intent started = ThemeTabTest.nextScreen(activity);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // Only the WebActivity entry also carries a URL extra, which must point at the
            // proposal page.
            if (entry[1] == WebActivity.class) {
                assertEquals("http://www.server.example/mobile/proposal/fv_items", started.getStringExtra("url"));
            }
        }
    }
}
