package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.model.FeedbackListModel;
import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.JsonRequestTask;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The app's request layer (JsonRequestTask -> AppUtils.postData -> parseJson) against the server stand-in.
 * A sign-in with a good and a wrong password goes the same way in AccountTest.
 */
public class RequestLayerTest extends AppTestCase {

    /** Sends one request as the app's screens do (csrf token from AppUtils.cacheText) and waits for the callback. */
    static <T> T post(String url, String body, T template) {
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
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
    public void aTokenIsIssuedForAVerifySourceAndRefusedWithoutOne() {
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals(String.valueOf(server.getPort()), System.getProperty("http.proxyPort"));

        CsrfModel token = post("http://www.coffeelife.example/getcsrftoken", "verifysource=" + AppUtils.generateRandomCode(), new CsrfModel());
        assertTrue(server.getState().csrfTokens.contains(token.csrf));

        assertNull(post("http://www.coffeelife.example/getcsrftoken", "verifysource=", new CsrfModel()));
    }

    @Test
    public void aPathTheServerDoesNotAnswerFailsTheTask() {
        JsonRequestTask<FeedbackListModel> task = new JsonRequestTask<>(ContextUtil.getContext(),
                "http://www.app-host.example/coffeelife/no_such_list/", "", new HashMap<String, String>(), "", new FeedbackListModel());
        Object[] reply = {"none"};
        task.setCallback(value -> reply[0] = value);
        task.start();
        waitUntil("the callback", () -> !"none".equals(reply[0]));
        assertNull(reply[0]);
        assertTrue(task.isFailed());
    }

    @Test
    public void aListArrivesAsItsModel() {
        FeedbackListModel list = post("http://www.app-host.example/coffeelife/get_feedback_list/", "", new FeedbackListModel());

        assertEquals(server.getState().feedback.size(), list.feedback_list.size());
        assertEquals("如何设置动态壁纸？", list.feedback_list.get(0).title);
    }

    @Test
    public void aSavedPlanReadsBack() throws Exception {
        String user = "u-plan";
        DreamPlanModel saved = post("http://www.plans.example/update_dream_or_target_of_id/",
                "user_guid=" + user + "&plan_type=dream&title=" + URLEncoder.encode("环游世界 & 回家", "UTF-8"), DreamPlanModel.getInstance());
        assertEquals("环游世界 & 回家", saved.DreamTitle);

        GetDreamPlanResultModel read = post("http://www.plans.example/get_big_plan_of_id/", "user_guid=" + user + "&plan_type=dream",
                new GetDreamPlanResultModel());
        assertEquals(1, read.result);
        assertEquals("环游世界 & 回家", read.plan.DreamTitle);
        assertEquals(saved.Guid, read.plan.Guid);
    }

    @Test
    public void aLogoutAnswerSignsTheUserOut() {
        UserInfoModel.getInstance().IsLogined = true;
        AppUtils.setUserGuid("a-user-the-server-does-not-know");

        assertEquals("logout", post("https://www.shop.example/walltheme/get_sign_in_status", "ticket=" + AppUtils.getUserId(), ""));

        assertFalse(UserInfoModel.getInstance().IsLogined);
        assertEquals(AppUtils.getDeviceId(), AppUtils.getUserId());
    }
}
