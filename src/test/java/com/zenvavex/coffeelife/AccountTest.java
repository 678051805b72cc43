/*
 * Drives RegisterActivity, ForgetPasswordActivity and UserSignInActivity under Robolectric against
 * the test server that AppTestCase starts, and checks each result both on screen and in the
 * server's state. Accounts are either registered through the screens or put straight into the
 * server's user table by registered. signIn confirms a password by posting to the sign-in service
 * as the app does. Local input checks show their toast at once, so they are asserted directly,
 * while server replies arrive later and are awaited with awaitToast or waitUntil.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Registering, resetting a forgotten password and the daily sign-in, through the app's screens. */
public class AccountTest extends AppTestCase {

    /**
     * Fills a field by ID; the cast relies on the view being a TextView.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Signs in as UserFragment.login does: the phone and password go to the sign-in service. */
    private static boolean signIn(String telephone, String password) {
        // Only the password is encoded, so values such as a&b=c reach the service intact; the
        // phone is all digits.
        UserInfoModel info = RequestLayerTest.post("https://www.server.example/login_firebug_user/",
                "telephone=" + telephone + "&password=" + Uri.encode(password) + "&device_id=" + AppUtils.getUserId(), UserInfoModel.getInstance());
        return info.IsLogined;
    }

    /**
     * Puts a user straight into the server's table without registering; for 13900002222 it returns
     * id-13900002222.
     */
    private String registered(String telephone, String password) {
        Map<String, Object> user = new HashMap<>();
        user.put("ID", "id-" + telephone);
        user.put("NickName", "老用户");
        user.put("Telephone", telephone);
        user.put("password", password);
        server.getState().usersByTelephone.put(telephone, user);
        return "id-" + telephone;
    }

    @Test
    public void registerThenSignIn() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.activity_register_nickname, "小红");
        type(a, R.id.activity_register_telephone, "13900001111");
        type(a, R.id.activity_register_password, "abc123");
        // The repeated password differs in its last character, so the app refuses before any
        // request.
        type(a, R.id.activity_register_repassword, "abc124");
        a.findViewById(R.id.activity_register_btn).performClick();
        // Read at once, not awaited, because the mismatch check needs no server reply.
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.activity_register_repassword, "abc123");
        a.findViewById(R.id.activity_register_btn).performClick();
        // On success the app shows a toast and finishes, and the server now holds the typed
        // nickname.
        awaitToast("注册成功！");
        assertTrue(a.isFinishing());
        assertEquals("小红", server.getState().usersByTelephone.get("13900001111").get("NickName"));

        assertTrue(signIn("13900001111", "abc123"));
        // A password one character short must fail, so the sign-in really compares passwords.
        assertFalse(signIn("13900001111", "abc12"));

        RegisterActivity b = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(b, R.id.activity_register_nickname, "小明");
        type(b, R.id.activity_register_telephone, "13900006666");
        // A password with & and = checks that registration encodes it the same way sign-in does.
        type(b, R.id.activity_register_password, "a&b=c");
        type(b, R.id.activity_register_repassword, "a&b=c");
        b.findViewById(R.id.activity_register_btn).performClick();
        waitUntil("the second account", b::isFinishing);
        assertTrue(signIn("13900006666", "a&b=c"));
        // The register path must not be among the server's plain-HTTP requests.
        assertFalse("the password goes over TLS", server.getState().clearTextPaths.contains("/register_firebug_user"));
    }

    @Test
    public void registeringTwiceOrWithASpaceInTheNameIsRefused() {
        registered("13900002222", "x");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A space inside the nickname is refused before the phone is checked on the server.
        type(a, R.id.activity_register_nickname, "小 红");
        type(a, R.id.activity_register_telephone, "13900002222");
        type(a, R.id.activity_register_password, "abc");
        type(a, R.id.activity_register_repassword, "abc");
        a.findViewById(R.id.activity_register_btn).performClick();
        assertEquals("用户昵称不能包含空格！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.activity_register_nickname, "小红");
        a.findViewById(R.id.activity_register_btn).performClick();
        // The server already has this phone, so the screen stays open and the stored nickname is
        // kept.
        awaitToast("手机号已注册过，请直接登录！");
        assertFalse(a.isFinishing());
        assertEquals("老用户", server.getState().usersByTelephone.get("13900002222").get("NickName"));
    }

    @Test
    public void theAgreementOpensFromTheRegisterPage() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.activity_register_protocol).performClick();

        android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        // The agreement link starts ProcotolActivity, which is then built from that same intent to
        // check the page its WebView loads.
        assertEquals(ProcotolActivity.class.getName(), next.getComponent().getClassName());
        ProcotolActivity p = Robolectric.buildActivity(ProcotolActivity.class, next).setup().get();
        android.webkit.WebView web = p.findViewById(R.id.activity_view_artlife_webView);
        assertEquals("http://www.appsite.example/firebug_procotol/82b49641d0cf551f9baddad596f37816",
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        registered("13900003333", "old");
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // An unregistered number is refused before any code is sent.
        type(a, R.id.activity_findpwd_telephone, "13900004444");
        a.findViewById(R.id.activity_findpwd_verify_btn).performClick();
        awaitToast("手机号还未注册！");

        type(a, R.id.activity_findpwd_telephone, "13900003333");
        a.findViewById(R.id.activity_findpwd_verify_btn).performClick();
        awaitToast("发送验证码成功！");
        // Once a code is sent, the countdown view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_findpwd_verify_time).getVisibility());
        String code = server.getVerificationCode("13900003333");
        assertNotNull(code);

        type(a, R.id.activity_findpwd_password, "new");
        // Any six digits that differ from the real code: 000000, or 000001 when the real code is
        // 000000.
        type(a, R.id.activity_findpwd_verify, code.equals("000000") ? "000001" : "000000");
        a.findViewById(R.id.activity_findpwd_btn).performClick();
        awaitToast("验证码不正确！");

        type(a, R.id.activity_findpwd_verify, code);
        a.findViewById(R.id.activity_findpwd_btn).performClick();
        // The right code resets the password and closes the screen.
        awaitToast("重置密码成功！");
        assertTrue(a.isFinishing());
        assertFalse("the password goes over TLS", server.getState().clearTextPaths.contains("/reset_password_firebug"));

        assertTrue(signIn("13900003333", "new"));
        // Afterwards only the new password signs in.
        assertFalse(signIn("13900003333", "old"));
    }

    @Test
    public void dailySignInOnceThenShownAsSigned() {
        String id = registered("13900005555", "pw");
        // Acts as the stored user without going through the login screen.
        AppUtils.setUserGuid(id);
        UserSignInActivity a = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        View submit = a.findViewById(R.id.activity_user_signe_in_submit);
        View signed = a.findViewById(R.id.activity_user_signed_in);
        // The screen loads its status first, so the submit button is checked only after the
        // loading layout hides.
        waitUntil("the status", () -> a.findViewById(R.id.activity_user_sign_in_loadingLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, submit.getVisibility());

        submit.performClick();
        waitUntil("the signed view", () -> signed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, submit.getVisibility());
        // One sign-in adds one coin to the user's balance on the server.
        assertEquals(1, server.getState().balance(id));

        // A fresh screen learns the signed state from the server and hides the submit button.
        UserSignInActivity again = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        waitUntil("the signed status", () -> again.findViewById(R.id.activity_user_signed_in).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.activity_user_signe_in_submit).getVisibility());
    }
}
