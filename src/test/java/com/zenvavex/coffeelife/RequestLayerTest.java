/*
 * Drives JsonRequestTask directly, without a screen. post wraps one task in a callback and blocks
 * in waitUntil until the callback fires. The tests then check the value handed over, plus the
 * effects on UserInfoModel and on the user id.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvavex.coffeelife.model.FeedbackListModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.JsonRequestTask;

import org.junit.Test;

import java.util.HashMap;

/**
 * The app's request layer (JsonRequestTask -> AppUtils.postData -> parseJson) against the server stand-in.
 * A sign-in with a good and a wrong password goes the same way in AccountTest.
 */
public class RequestLayerTest extends AppTestCase {

    /** Sends one request as the app's screens do (csrf token from AppUtils.cacheText) and waits for the callback. */
    static <T> T post(String url, String body, T template) {
        // One-element arrays are used because the callback lambda can capture only effectively
        // final locals. done is a separate flag because the reply itself may be null.
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
        // template fixes the reply type, so passing "" yields the answer as a String.
        JsonRequestTask<T> task = new JsonRequestTask<>(ContextUtil.getContext(), url, body, new HashMap<String, String>(),
                AppUtils.cacheText, template);
        task.setCallback(value -> {
            reply[0] = value;
            done[0] = true;
        });
        task.startDelayed();
        waitUntil(url, () -> done[0]);
        @SuppressWarnings("unchecked")
        T value = (T) reply[0];
        return value;
    }

    @Test
    public void aPathTheServerDoesNotAnswerFailsTheTask() {
        JsonRequestTask<FeedbackListModel> task = new JsonRequestTask<>(ContextUtil.getContext(),
                "http://www.app-host.example/coffeelife/no_such_list/", "", new HashMap<String, String>(), "", new FeedbackListModel());
        // "none" marks the callback as not yet run, so a null reply can be told apart from no
        // reply at all.
        Object[] reply = {"none"};
        task.setCallback(value -> reply[0] = value);
        task.start();
        waitUntil("the callback", () -> !"none".equals(reply[0]));
        assertNull(reply[0]);
        assertTrue(task.isFailed());
    }

    @Test
    public void aLogoutAnswerSignsTheUserOut() {
        UserInfoModel.getInstance().IsLogined = true;
        AppUtils.setUserGuid("a-user-the-server-does-not-know");

        assertEquals("logout", post("https://www.shop.example/walltheme/get_sign_in_status", "ticket=" + AppUtils.getUserId(), ""));

        assertFalse(UserInfoModel.getInstance().IsLogined);
        // After signing out, the user id falls back to the device id.
        assertEquals(AppUtils.getDeviceId(), AppUtils.getUserId());
    }
}
