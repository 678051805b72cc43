/*
 * Drives the My works screen with Robolectric against the test server's state. Each test seeds the
 * signed-in user's videos with addOwnVideo, starts MyWorksActivity and polls with waitUntil,
 * because rows arrive asynchronously. It then checks videoList and the two count labels. Paging
 * runs through the SmartRefreshLayout's load-more and refresh. Editing runs through
 * MyVideoPreviewActivity: openPreview builds it from the Intent the list tap recorded, and
 * returnResult hands its result back to the list. The map addOwnVideo returns shows later server
 * edits, which is how the rename and delete tests see the server's side.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenvavex.coffeelife.model.VideoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWorksTest extends VideoTestCase {

    /**
     * Keeps the order of videoList, so index 0 is the row the activity holds first.
     */
    static List<String> names(MyWorksActivity activity) {
        List<String> names = new ArrayList<>();
        for (VideoModel v : activity.videoList) {
            names.add(v.Name);
        }
        return names;
    }

    @Test
    public void pagesBackwardAndForwardByPublishTime() {
        String user = signIn(0);
        // Twelve videos on days 10 to 21; even days get the approved status and odd days the
        // pending one.
        for (int day = 10; day <= 21; day++) {
            addOwnVideo(user, "作品" + day, "2025-05-" + day + " 08:00:00", day % 2 == 0 ? "审核通过" : "审核中");
        }
        // A later-dated video of another user must never be listed; if it were, it would sort
        // first and break the check for day 21.
        addOwnVideo("another-user", "别人的作品", "2025-05-30 08:00:00", "审核通过");

        MyWorksActivity activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        // setup() only starts the load, so the test waits for a first page of exactly 10 rows.
        waitUntil("the first page", () -> activity.videoList.size() == 10);
        // Newest first: day 21 opens the page and day 12 closes it.
        assertEquals("作品21", names(activity).get(0));
        assertEquals("作品12", names(activity).get(9));
        // The counts follow the loaded rows, not all twelve videos: of days 12 to 21 only 12, 14,
        // 16, 18 and 20 are approved, giving 5.
        assertEquals("10 个", text(activity, R.id.activity_my_works_total_count));
        assertEquals("5 个", text(activity, R.id.activity_my_works_checkok_count));

        SmartRefreshLayout refresh = activity.findViewById(R.id.activity_my_works_pullrefresh);
        // Load-more fetches videos older than the last row, which leaves only days 11 and 10, so
        // the list grows from 10 to 12.
        refresh.autoLoadMore();
        waitUntil("the older page", () -> activity.videoList.size() == 12);
        assertEquals("作品10", names(activity).get(11));

        // Added after both pages loaded and dated later than every other video, so only a refresh
        // for newer videos can pick it up.
        addOwnVideo(user, "新作品", "2025-06-01 08:00:00", "审核中");
        // The refresh starts only once the layout is back in the None state after the load-more.
        waitUntil("the footer to close", () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        // The refresh adds the new video on top of the twelve already held, giving 13 rows with it
        // at index 0, and the total label follows.
        waitUntil("the newer video", () -> activity.videoList.size() == 13);
        assertEquals("新作品", names(activity).get(0));
        assertEquals("13 个", text(activity, R.id.activity_my_works_total_count));
    }

    /** Opens the video at the position of My works in its preview, as a tap does. */
    static MyVideoPreviewActivity openPreview(MyWorksActivity works, int position) {
        // The click on the list item does not open a screen here; the shadow records the started
        // Intent.
        tap(works.findViewById(R.id.activity_my_works_recyclerview), position);
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call consumes
        // exactly one started screen.
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(MyVideoPreviewActivity.class.getName(), open.getComponent().getClassName());
        // Built from the recorded Intent, so the preview gets exactly the extras the list put in.
        return Robolectric.buildActivity(MyVideoPreviewActivity.class, open).setup().get();
    }

    /** Hands the preview's result back to My works, as the system does when it closes. */
    static void returnResult(MyWorksActivity works, MyVideoPreviewActivity preview) {
        // Runs work still posted to the main looper, such as the finish from a click, before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(preview);
        // Only a preview that is finishing has set the result the system would deliver.
        assertTrue(preview.isFinishing());
        // Delivers the preview's result code and data to works as the answer to its start of the
        // preview.
        shadowOf(works).receiveResult(new Intent(works, MyVideoPreviewActivity.class), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void renamesAVideoWithOneToTenCharacters() {
        String user = signIn(0);
        // mine is the server's record for the video; the test later reads its Name to see the
        // rename on the server.
        Map<String, Object> mine = addOwnVideo(user, "旧名字", "2025-05-01 08:00:00", "审核中");
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        waitUntil("my video", () -> works.videoList.size() == 1);

        MyVideoPreviewActivity preview = openPreview(works, 0);
        assertEquals("旧名字", text(preview, R.id.activity_myvideo_preview_title));
        preview.findViewById(R.id.activity_myvideo_preview_edit_title).performClick();
        EditText input = preview.findViewById(R.id.activity_myvideo_preview_new_title);
        assertEquals("旧名字", input.getText().toString());
        // A name made of a single space is rejected with a dialog, so blank input never reaches
        // the server.
        input.setText(" ");
        preview.findViewById(R.id.activity_myvideo_preview_update_title_btn).performClick();
        assertEquals("小视频标题不能为空！", dialogMessage());
        // Eleven characters are typed but the field keeps only the first ten, so the input is
        // capped at 10 characters.
        input.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", input.getText().toString());

        // The ampersand must reach the server as typed, as the check on mine shows.
        input.setText("猫&狗的午后");
        preview.findViewById(R.id.activity_myvideo_preview_update_title_btn).performClick();
        waitUntil("the new title", () -> text(preview, R.id.activity_myvideo_preview_title).equals("猫&狗的午后"));
        // The server record changed, not just the label on the preview.
        assertEquals("猫&狗的午后", mine.get("Name"));

        // Back finishes the preview with its result, and works applies the new name to its row 0.
        preview.findViewById(R.id.activity_myvideo_preview_back).performClick();
        returnResult(works, preview);
        assertEquals("猫&狗的午后", works.videoList.get(0).Name);
    }

    @Test
    public void deletesAVideoThatIsNotApproved() {
        String user = signIn(0);
        // Dated a day later than the failed one, so it is row 0 and the failed one is row 1.
        addOwnVideo(user, "通过的", "2025-05-02 08:00:00", "审核通过");
        Map<String, Object> failed = addOwnVideo(user, "没通过的", "2025-05-01 08:00:00", "审核失败");
        // The reason is set on the server record, and the preview shows it when the fail-reason
        // view is tapped.
        failed.put("Reason", "画面模糊");
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        waitUntil("my videos", () -> works.videoList.size() == 2);

        MyVideoPreviewActivity approved = openPreview(works, 0);
        // An approved video offers neither delete nor a reason.
        assertEquals(View.GONE, approved.findViewById(R.id.activity_myvideo_preview_delete_btn).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.activity_myvideo_preview_fail_reason).getVisibility());

        MyVideoPreviewActivity preview = openPreview(works, 1);
        preview.findViewById(R.id.activity_myvideo_preview_fail_reason).performClick();
        assertEquals("画面模糊", dialogMessage());
        preview.findViewById(R.id.activity_myvideo_preview_delete_btn).performClick();
        assertEquals("确认删除么？", dialogMessage());
        // Confirms the deletion; the request runs asynchronously, so the test waits for the
        // success dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> "删除小视频成功！".equals(dialogMessage()));
        // The record is gone from the server's videos, looked up by its Guid.
        assertNull(server.getState().find("videos", "Guid", String.valueOf(failed.get("Guid"))));
        // Dismissing the success dialog finishes the preview, which returnResult then checks with
        // isFinishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        returnResult(works, preview);
        // After the result only the approved video is left, so both the total and the approved
        // count drop to 1.
        assertEquals(1, works.videoList.size());
        assertEquals("1 个", text(works, R.id.activity_my_works_total_count));
        assertEquals("1 个", text(works, R.id.activity_my_works_checkok_count));
    }
}
