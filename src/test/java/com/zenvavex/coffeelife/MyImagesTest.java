/*
 * Tests the My images screens: the paged list of a user's own images, renaming and deleting from
 * the preview, and uploading through the media picker. Helpers open the list, follow a tap to the
 * preview through its start intent, and pass the preview's result back by hand, because each
 * activity is built separately here. Tests sign in with signIn(0) and seed entries with
 * addOwnImage. The list shows only entries whose owner is the signed-in user.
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

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class MyImagesTest extends ImageTestCase {

    /**
     * Builds the list screen without waiting. Callers wait on beautyList themselves.
     */
    static MyImageBeautyWorksActivity openMyImages() {
        return Robolectric.buildActivity(MyImageBeautyWorksActivity.class).setup().get();
    }

    /** Opens the image at the position of My images in its preview, as a tap does. */
    static MyImageBeautyPreviewActivity openPreview(MyImageBeautyWorksActivity works, int position) {
        // Taps the row, then builds the preview from the intent that the tap started.
        tap(works.findViewById(R.id.activity_my_image_beauty_works_recyclerview), position);
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(MyImageBeautyPreviewActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyImageBeautyPreviewActivity.class, open).setup().get();
    }

    /** Hands the preview's result back to My images, as the system does when it closes. */
    static void returnResult(MyImageBeautyWorksActivity works, MyImageBeautyPreviewActivity preview) {
        // Idles the main looper so the preview's finishing work runs. It then delivers the
        // preview's result code and data to My images, as the system would when the preview
        // closes.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(preview);
        assertTrue(preview.isFinishing());
        shadowOf(works).receiveResult(new Intent(works, MyImageBeautyPreviewActivity.class), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void pagesMyImagesByPublishTime() {
        String user = signIn(0);
        // Seeds 12 images dated days 10 to 21. The six even days (10, 12, … 20) are approved and
        // the odd days are under review. Another user's image follows, which must count nowhere.
        for (int day = 10; day <= 21; day++) {
            addOwnImage(user, "图" + day, "2025-05-" + day + " 08:00:00", day % 2 == 0 ? "审核通过" : "审核中");
        }
        addOwnImage("another-user", "别人的图", "2025-05-30 08:00:00", "审核通过");

        MyImageBeautyWorksActivity works = openMyImages();
        // Newest first: 图21 down to 图12 fill the first page, and 图11 and 图10 come with the next.
        waitUntil("the first page", () -> works.beautyList.size() == 10);
        assertEquals("图21", works.beautyList.get(0).Name);
        assertEquals("图12", works.beautyList.get(9).Name);
        waitUntil("the counts", () -> text(works, R.id.activity_my_image_beauty_works_total_count).equals("12 个"));
        assertEquals("6 个", text(works, R.id.activity_my_image_beauty_works_checkok_count));

        SmartRefreshLayout refresh = works.findViewById(R.id.activity_my_image_beauty_works_pullrefresh);
        refresh.autoLoadMore();
        waitUntil("the older page", () -> works.beautyList.size() == 12);
        assertEquals("图10", works.beautyList.get(11).Name);

        // Dated after every loaded image, so only a refresh brings it in, at index 0.
        addOwnImage(user, "新图", "2025-06-01 08:00:00", "审核中");
        waitUntil("the footer to close", () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        waitUntil("the newer image", () -> works.beautyList.size() == 13);
        assertEquals("新图", works.beautyList.get(0).Name);
    }

    @Test
    public void renamesAnImageWithOneToTenCharacters() {
        String user = signIn(0);
        Map<String, Object> mine = addOwnImage(user, "旧名字", "2025-05-01 08:00:00", "审核中");
        MyImageBeautyWorksActivity works = openMyImages();
        waitUntil("my image", () -> works.beautyList.size() == 1);

        MyImageBeautyPreviewActivity preview = openPreview(works, 0);
        assertEquals("旧名字", text(preview, R.id.activity_myimagebeauty_preview_title));
        waitUntil("the image", () -> preview.photo.getDrawable() != null);
        preview.findViewById(R.id.activity_myimagebeauty_preview_edit_title).performClick();
        EditText input = preview.findViewById(R.id.activity_myimagebeauty_preview_new_title);
        assertEquals("旧名字", input.getText().toString());
        // A lone space is rejected as an empty title.
        input.setText(" ");
        preview.findViewById(R.id.activity_myimagebeauty_preview_update_title_btn).performClick();
        assertEquals("唯美图标题不能为空！", dialogMessage());
        // Eleven characters are cut to ten, so the field limits input length.
        input.setText("一二三四五六七八九十十");
        assertEquals("一二三四五六七八九十", input.getText().toString());

        // The & checks that the title reaches the server unchanged. The assertion reads the very
        // map addOwnImage stored.
        input.setText("猫&狗的午后");
        preview.findViewById(R.id.activity_myimagebeauty_preview_update_title_btn).performClick();
        waitUntil("the new title", () -> text(preview, R.id.activity_myimagebeauty_preview_title).equals("猫&狗的午后"));
        assertEquals("猫&狗的午后", mine.get("Name"));

        // Going back hands the new name to My images, which updates its list without reloading.
        preview.findViewById(R.id.activity_myimagebeauty_preview_back).performClick();
        returnResult(works, preview);
        assertEquals("猫&狗的午后", works.beautyList.get(0).Name);
    }

    @Test
    public void deletesAnImageThatIsNotApproved() {
        String user = signIn(0);
        // The approved image is newer, so it sits at index 0 and the failed one at index 1.
        addOwnImage(user, "通过的", "2025-05-02 08:00:00", "审核通过");
        Map<String, Object> failed = addOwnImage(user, "没通过的", "2025-05-01 08:00:00", "审核失败");
        failed.put("Reason", "画面模糊");
        MyImageBeautyWorksActivity works = openMyImages();
        waitUntil("my images", () -> works.beautyList.size() == 2);

        MyImageBeautyPreviewActivity approved = openPreview(works, 0);
        // An approved image offers neither deletion nor a failure reason.
        assertEquals(View.GONE, approved.findViewById(R.id.activity_myimagebeauty_preview_delete_btn).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.activity_myimagebeauty_preview_fail_reason).getVisibility());

        MyImageBeautyPreviewActivity preview = openPreview(works, 1);
        // The reason link shows the server's Reason text in a dialog.
        preview.findViewById(R.id.activity_myimagebeauty_preview_fail_reason).performClick();
        assertEquals("画面模糊", dialogMessage());
        preview.findViewById(R.id.activity_myimagebeauty_preview_delete_btn).performClick();
        assertEquals("确认删除么？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> "删除唯美图成功！".equals(dialogMessage()));
        assertNull(server.getState().find("beauties", "Guid", String.valueOf(failed.get("Guid"))));
        // Dismisses the success dialog. The returned result then drops the deleted entry from the
        // list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        returnResult(works, preview);
        assertEquals(1, works.beautyList.size());
        assertEquals("通过的", works.beautyList.get(0).Name);
    }

    @Test
    public void uploadsAnImageWithItsTitleThatThenStandsInMyImages() throws Exception {
        String user = signIn(0);
        MyImageBeautyWorksActivity works = openMyImages();
        works.findViewById(R.id.activity_my_image_beauty_works_upload).performClick();
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(UploadImageBeautyActivity.class.getName(), open.getComponent().getClassName());
        UploadImageBeautyActivity upload = Robolectric.buildActivity(UploadImageBeautyActivity.class, open).setup().get();

        upload.findViewById(R.id.activity_upload_image_beauty_upload).performClick();
        assertEquals("请先选择要上传的唯美图！", dialogMessage());

        File file = File.createTempFile("sunset", ".png");
        // The bytes are arbitrary; only their length is compared after the upload.
        Files.write(file.toPath(), server.getState().getClass().getName().getBytes());
        upload.findViewById(R.id.activity_upload_image_beauty_pick).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Media> chosen = new ArrayList<>();
        chosen.add(new Media(file.getPath(), file.getName(), 1, file.length()));
        // Returns the chosen file to the upload screen as the picker's "select_result" list.
        shadowOf(upload).receiveResult(pick, 19901026, new Intent().putParcelableArrayListExtra("select_result", chosen));

        // With a file chosen but no title, the title-length rule applies.
        upload.findViewById(R.id.activity_upload_image_beauty_upload).performClick();
        assertEquals("唯美图标题必须是1到10个字！", dialogMessage());
        ((EditText) upload.findViewById(R.id.activity_upload_image_beauty_title)).setText("海边日落");
        upload.findViewById(R.id.activity_upload_image_beauty_upload).performClick();
        waitUntil("the upload", () -> "上传成功，审核通过后就可以看到了！".equals(dialogMessage()));
        Map<String, Object> stored = server.getState().find("beauties", "Name", "海边日落");
        assertEquals(user, stored.get("owner"));
        // The server keeps the uploaded bytes under the entry's ImagePath, with the same length as
        // the file.
        assertEquals(file.length(), server.getState().uploads.get(String.valueOf(stored.get("ImagePath"))).length);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.isFinishing());

        // My images, opened again, lists the images published before the second it opens
        Thread.sleep(1000);
        // A new upload starts under review (审核中) and still appears in the owner's list.
        MyImageBeautyWorksActivity again = openMyImages();
        waitUntil("the upload in My images", () -> again.beautyList.size() == 1);
        assertEquals("海边日落", again.beautyList.get(0).Name);
        assertEquals("审核中", again.beautyList.get(0).CheckStatus);
    }

    @Test
    public void uploadNeedsALoginAndReportsARefusedFile() throws Exception {
        // Signed out, the upload button shows the login message and starts nothing.
        signOut();
        MyImageBeautyWorksActivity works = openMyImages();
        works.findViewById(R.id.activity_my_image_beauty_works_upload).performClick();
        assertEquals("请先用户登录以后再进行唯美图上传哦！", dialogMessage());
        assertNull(shadowOf(works).getNextStartedActivity());

        signIn(0);
        // Builds the upload screen directly, without going through My images.
        UploadImageBeautyActivity upload = Robolectric.buildActivity(UploadImageBeautyActivity.class).setup().get();
        File empty = File.createTempFile("empty", ".png");
        ArrayList<Media> chosen = new ArrayList<>();
        // An empty file with a size of 0. The server refuses it, so nothing is stored and the
        // progress text stays empty.
        chosen.add(new Media(empty.getPath(), empty.getName(), 1, 0));
        upload.findViewById(R.id.activity_upload_image_beauty_pick).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), 19901026,
                new Intent().putParcelableArrayListExtra("select_result", chosen));
        ((EditText) upload.findViewById(R.id.activity_upload_image_beauty_title)).setText("空图");
        upload.findViewById(R.id.activity_upload_image_beauty_upload).performClick();
        waitUntil("the refusal", () -> "上传失败！".equals(dialogMessage()));
        assertNull(server.getState().find("beauties", "Name", "空图"));
        assertEquals("", text(upload, R.id.activity_upload_image_beauty_progress));
    }
}
