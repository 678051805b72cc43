/*
 * Runs the same tip flow on the video, image and article preview screens. Each test builds its
 * screen from the extras it expects, using names taken from the server's seeded records. It then
 * hands the ids of the 5-yuan and pay buttons to tipUnpaidThenPaid. That helper first pays with
 * PayTask unpaid and expects a failure toast, then pays again with PayTask set to paid. It checks
 * that the server's newest given carries the screen's type, the item's name and a fee of 5.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Map;

/** Tips on the video, image and article screens: unpaid by billing, reported with the item when paid. */
public class PayTipScreensTest extends AppTestCase {

    /**
     * Resets the static paid flag and key so no later test inherits them.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        AppUtils.statusText = "";
    }

    /** Tips 5 yuan twice: billing answers unpaid, then (set by the test) paid. */
    void tipUnpaidThenPaid(Activity activity, int money5, int pay, String givenType, String givenTitle) {
        // Without the key the tip fails before billing, so it is fetched first.
        PaymentsTest.fetchSigningKey();
        activity.findViewById(money5).performClick();
        activity.findViewById(pay).performClick();
        // PayTask answers unpaid by default, so the first pay only toasts a failure.
        awaitToast("打赏失败");

        PayTask.setPaidForTest(true);
        // Counted just before the paid attempt, so the new report lands at index before.
        int before = givens();
        activity.findViewById(pay).performClick();
        PaymentsTest.waitForDialog("感谢您的打赏，打赏成功！");
        // The report reaches the server after the thank-you dialog, so the test waits for the
        // count to grow.
        waitUntil("given_complete", () -> givens() == before + 1);
        Map<String, Object> given;
        synchronized (server.getState()) {
            // Reads the entry at index before, which is the one this attempt added when no other
            // flow reports at the same time.
            given = server.getState().givens.get(before);
        }
        assertEquals(givenType, given.get("given_type"));
        assertEquals(givenTitle, given.get("given_title"));
        assertEquals(5f, ((Number) given.get("total_fee")).floatValue(), 0.001f);
    }

    int givens() {
        synchronized (server.getState()) {
            return server.getState().givens.size();
        }
    }

    @Test
    public void videoTip() {
        // The name and path come from the server's record, so the reported title can be compared
        // with it.
        Map<String, Object> m = server.getState().find("videos", "Guid", "v-001");
        VideoModel video = new VideoModel();
        video.Guid = "v-001";
        video.Name = String.valueOf(m.get("Name"));
        video.VideoPath = String.valueOf(m.get("VideoPath"));
        // The cast selects the Serializable overload of putExtra.
        Intent intent = new Intent().putExtra("VideoItem", (Serializable) video);
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        tipUnpaidThenPaid(activity, R.id.activity_video_preview_money_5, R.id.activity_video_preview_money_pay, "小视频", video.Name);
    }

    @Test
    public void imageTip() {
        Map<String, Object> m = server.getState().find("beauties", "Guid", "b-001");
        ImageBeautyModel image = new ImageBeautyModel();
        image.Guid = "b-001";
        image.Name = String.valueOf(m.get("Name"));
        image.ImagePath = String.valueOf(m.get("ImagePath"));
        // The cast selects the Serializable overload of putExtra.
        Intent intent = new Intent().putExtra("BeautyModel", (Serializable) image);
        BeautyPreviewActivity activity = Robolectric.buildActivity(BeautyPreviewActivity.class, intent).setup().get();
        tipUnpaidThenPaid(activity, R.id.activity_image_beauty_preview_money_5, R.id.activity_image_beauty_preview_money_pay, "唯美图", image.Name);
    }

    @Test
    public void articleTip() {
        // An empty article_image_path; the tip flow needs only the guid and title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewArtLifeActivity.class)
                .putExtra("guid", "art-001").putExtra("title", "清晨的一杯咖啡").putExtra("article_image_path", "");
        ViewArtLifeActivity activity = Robolectric.buildActivity(ViewArtLifeActivity.class, intent).setup().get();
        tipUnpaidThenPaid(activity, R.id.activity_view_artlife_money_5, R.id.activity_view_artlife_money_pay, "晨星文章", "清晨的一杯咖啡");
    }
}
