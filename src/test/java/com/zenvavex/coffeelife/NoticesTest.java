/*
 * Exercises the notification list, the feedback list and WebActivity against the test server.
 * Lists fill asynchronously, so loadedList polls the adapter count before any row is read. row
 * inflates rows straight from the adapter, and tap returns the Intent the shadow recorded instead
 * of opening a screen. The unread dot is read by reflection from the private paint of the Circle
 * view, since its colour is the only sign of read state. WebActivity is built from the tapped
 * Intent to check what its web view loads and how its share panel, loading overlay and script
 * alerts behave.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.views.Circle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Notifications, feedback and the web page screen they open. */
public class NoticesTest extends AppTestCase {

    /**
     * Passing a null convertView makes the adapter build a fresh row on each call, so every check
     * sees the adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depends on Circle having a field named paint; if it is renamed, getDeclaredField throws
     * NoSuchFieldException.
     */
    private static int dotColour(ListView list, int position) throws Exception {
        Field paint = Circle.class.getDeclaredField("paint");
        paint.setAccessible(true);
        return ((Paint) paint.get(row(list, position).findViewById(R.id.notification_circle))).getColor();
    }

    private static Intent tap(BaseActivity activity, ListView list, int position) {
        // Calls the list's item click listener just as a tap would.
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView loadedList(BaseActivity activity, int listId, int count) {
        ListView list = activity.findViewById(listId);
        // Waits for an exact count; a list with more or fewer rows times out.
        waitUntil("the list", () -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void notificationsShowUnreadUntilOpened() throws Exception {
        // Clearing the read ids makes both seeded notifications unread, whatever earlier tests on
        // the shared state marked.
        server.getState().readNotifications.clear();
        NotificationListActivity a = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView list = loadedList(a, R.id.activity_notification_list_notification_list, 2);
        assertEquals("欢迎使用萤火虫主题", ((TextView) row(list, 0).findViewById(R.id.notification_title)).getText().toString());
        assertEquals("2025-03-01 08:00:00", ((TextView) row(list, 0).findViewById(R.id.notification_time)).getText().toString());
        // Red marks an unread notification.
        assertEquals(Color.rgb(255, 0, 0), dotColour(list, 0));

        Intent page = tap(a, list, 0);
        // The tapped row turns grey at once in this list, while row 1 stays red.
        assertEquals(Color.rgb(204, 204, 204), dotColour(list, 0));
        assertEquals(Color.rgb(255, 0, 0), dotColour(list, 1));
        String url = page.getStringExtra("url");
        // The page address is built from the notification's id and the device id.
        assertEquals("http://www.app-server.example/walltheme/get_the_notification/n-001," + AppUtils.getDeviceId(), url);
        assertEquals("公告明细", page.getStringExtra("title"));

        // the page the web view shows is what marks it read on the server
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // WebActivity loads the address exactly as it was passed.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.activity_view_artlife_webView)).getLastLoadedUrl());
        // The shadow WebView only records the URL, so the test fetches the page itself; that
        // request is what the server counts as reading it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("每天签到可以获得萤火币。"));
        }
        // A new list takes read state from the server: row 0 is grey from the fetch above and row
        // 1 is still red.
        NotificationListActivity again = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView reloaded = loadedList(again, R.id.activity_notification_list_notification_list, 2);
        assertEquals(Color.rgb(204, 204, 204), dotColour(reloaded, 0));
        assertEquals(Color.rgb(255, 0, 0), dotColour(reloaded, 1));
    }

    @Test
    public void feedbackListOpensAnswersAndTheNewFeedbackPage() {
        // The content is 40 characters, long enough to be cut in the row.
        Map<String, Object> longOne = new HashMap<>();
        longOne.put("guid", "fb-long");
        longOne.put("title", "很长的问题");
        longOne.put("content", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        longOne.put("answer", "");
        // The state is locked because the server thread reads it too, and removeIf keeps a single
        // fb-long when the state already holds one.
        synchronized (server.getState()) {
            server.getState().feedback.removeIf(f -> "fb-long".equals(f.get("guid")));
            server.getState().feedback.add(longOne);
        }
        // longOne was appended last, so it is row count - 1.
        int count = server.getState().feedback.size();
        FeedbackListActivity a = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        ListView list = loadedList(a, R.id.activity_feedback_list_feedback_list, count);
        assertEquals("问：在主题列表中点击主题，预览后点击应用。",
                ((TextView) row(list, count - 2).findViewById(R.id.feedback_answer)).getText().toString());
        // Trace: the row shows the prefix followed by the first 36 of the 40 characters and then
        // three dots.
        assertEquals("问：一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六...",
                ((TextView) row(list, count - 1).findViewById(R.id.feedback_answer)).getText().toString());

        Intent answer = tap(a, list, count - 1);
        assertEquals("http://www.app-host.example/coffeelife/feedback_answer/fb-long", answer.getStringExtra("url"));
        assertEquals("反馈问答明细", answer.getStringExtra("title"));
        // The default passed is true, so false proves the list set the extra to turn sharing off.
        assertFalse(answer.getBooleanExtra("isShowOfShare", true));

        a.findViewById(R.id.activity_feedback_list_new_feedback).performClick();
        Intent newOne = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), newOne.getComponent().getClassName());
        assertEquals("http://www.app-host.example/coffeelife/feedback/", newOne.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, newOne).setup().get();
        assertEquals("反馈与建议", ((TextView) web.findViewById(R.id.activity_view_artlife_title)).getText().toString());
        // Without sharing, the share view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, web.findViewById(R.id.activity_view_artlife_share).getVisibility());
    }

    @Test
    public void webPageSharePanelLoadingAndScriptAlert() {
        // isShowOfShare true makes the share view usable, so its panel can be opened.
        Intent intent = new Intent().putExtra("url", "http://www.app-host.example/mobile/proposal/fv_items")
                .putExtra("title", "蔬菜水果").putExtra("isShowOfShare", true);
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = a.findViewById(R.id.activity_view_artlife_webView);
        View panel = a.findViewById(R.id.activity_view_shareLayout);

        a.findViewById(R.id.activity_view_artlife_share).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A tap on the panel itself hides it.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.activity_view_artlife_share).performClick();
        a.findViewById(R.id.activity_view_wecircle).performClick();     // WeChat is not installed: nothing is sent
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.activity_view_artlife_share).performClick();
        // Back while the panel is open only closes the panel and keeps the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());

        View loading = a.findViewById(R.id.activity_webview_loadingLayout);
        // The client callbacks are called directly, since no page really loads.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://www.app-host.example/x", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.app-host.example/x");
        assertEquals(View.GONE, loading.getVisibility());

        boolean[] confirmed = new boolean[1];
        // confirmed turns true once the alert's result is confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        // Returning true means the app answers the alert with its own dialog.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://www.app-host.example/x", "已保存", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已保存", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled, so the script's result is only answered through the
        // button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the script's alert to be answered", () -> confirmed[0]);

        // With the panel closed, back finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
