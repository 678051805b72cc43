/*
 * Robolectric tests of uploading a video from My works. Before sending, the upload screen checks
 * that a file was picked and that a title was given, and the server state records the stored
 * video, its owner and the bytes received. pickVideo writes a temp file, clicks the pick button
 * and answers the started picker intent with a result holding one Media entry, which the screen
 * then shows as its path. One test writes a ProgressRequestBody twice, as a retry would, and
 * checks both the bytes and the progress reports. Others cover a signed-out user and an upload the
 * server refuses.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadVideoTest extends VideoTestCase {

    /** Picks a video file with the content in the media picker. */
    static void pickVideo(UploadVideoActivity upload, byte[] content) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), content);
        upload.findViewById(R.id.activity_upload_video_pick).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Media> chosen = new ArrayList<>();
        // The Media size is the content length, so the screen sees the real file size.
        chosen.add(new Media(file.getPath(), file.getName(), 3, content.length));
        // The result is delivered with request code 19901026 and the chosen list under
        // select_result; the path asserted next shows the activity read it.
        shadowOf(upload).receiveResult(pick, 19901026, new Intent().putParcelableArrayListExtra("select_result", chosen));
        assertEquals(file.getPath(), text(upload, R.id.activity_upload_video_path));
    }

    @Test
    public void uploadsAVideoWithItsTitleThatThenStandsInMyWorks() throws Exception {
        String user = signIn(0);
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        works.findViewById(R.id.activity_my_works_upload).performClick();
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), open.getComponent().getClassName());
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, open).setup().get();

        upload.findViewById(R.id.activity_upload_video_upload).performClick();
        // An upload tried before any pick ends in a dialog and sends nothing.
        assertEquals("请先选择要上传的视频！", dialogMessage());

        // 300 KiB with a non-zero first byte, so the byte-for-byte comparison on the server side
        // can't pass on a copy of zeros or of the wrong length.
        byte[] content = new byte[300 * 1024];
        content[0] = 7;
        pickVideo(upload, content);

        upload.findViewById(R.id.activity_upload_video_upload).performClick();
        // With no title the upload is refused; the message asks for 1 to 10 characters, and the
        // title set next has 5.
        assertEquals("视频标题必须是1到10个字！", dialogMessage());
        ((EditText) upload.findViewById(R.id.activity_upload_video_title)).setText("我的小视频");
        upload.findViewById(R.id.activity_upload_video_upload).performClick();
        waitUntil("the upload", () -> "上传成功，审核通过后就可以看到了！".equals(dialogMessage()));
        assertEquals("100%", text(upload, R.id.activity_upload_video_progress));
        // The video record is found by its Name, and its VideoPath is the key into the uploads map
        // that holds the received bytes.
        Map<String, Object> stored = server.getState().find("videos", "Name", "我的小视频");
        assertEquals(user, stored.get("owner"));
        assertArrayEquals(content, server.getState().uploads.get(String.valueOf(stored.get("VideoPath"))));

        // Confirming the success dialog finishes the screen once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.isFinishing());

        // My works, opened again, lists the videos published before the second it opens
        Thread.sleep(1000);
        MyWorksActivity again = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        // videoList fills after the activity starts, so its size is waited on; one entry means the
        // new upload is the user's only listed video.
        waitUntil("the upload in My works", () -> again.videoList.size() == 1);
        assertEquals("我的小视频", again.videoList.get(0).Name);
        // A fresh upload is listed with its review status.
        assertEquals("审核中", again.videoList.get(0).CheckStatus);
    }

    @Test
    public void aBodyWrittenAgainReachesTheNewSinkAndCountsFromZero() throws Exception {
        List<String> progress = new ArrayList<>();
        // The listener receives current, total and done for each report; the wrapped body is the
        // 5-byte text "video".
        okhttp3.RequestBody body = new com.zenvavex.coffeelife.util.ProgressRequestBody(
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), "video"),
                (current, total, done) -> progress.add(current + "/" + total + " " + done));
        okio.Buffer first = new okio.Buffer(), retry = new okio.Buffer();
        body.writeTo(first);   // as OkHttp's retry after a lost connection does, the body is written once more
        body.writeTo(retry);
        // Idling delivers any progress reports posted to the main thread before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("video", retry.readUtf8());
        // Each write reports 5/5 done once; a count kept across writes would have reported 10/5 on
        // the second write.
        assertEquals(List.of("5/5 true", "5/5 true"), progress);
    }

    @Test
    public void aSignedOutUserIsAskedToSignInFirst() {
        signOut();
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        works.findViewById(R.id.activity_my_works_upload).performClick();
        assertEquals("请先用户登录以后再进行视频上传哦！", dialogMessage());
        // The refusal starts no activity.
        assertNull(shadowOf(works).getNextStartedActivity());
    }

    @Test
    public void anUploadTheServerRefusesSaysSo() throws Exception {
        signIn(0);
        // Deleting the signed-in user's record on the server makes the server refuse the upload,
        // while the app still holds the user id.
        server.getState().usersByTelephone.values().removeIf(u -> AppUtils.getUserId().equals(u.get("ID")));
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        pickVideo(upload, new byte[1024]);
        ((EditText) upload.findViewById(R.id.activity_upload_video_title)).setText("过期的");
        upload.findViewById(R.id.activity_upload_video_upload).performClick();
        waitUntil("the refusal", () -> "上传失败！".equals(dialogMessage()));
        // After the refusal the progress text stays empty and no video record with that title
        // exists.
        assertEquals("", text(upload, R.id.activity_upload_video_progress));
        assertNull(server.getState().find("videos", "Name", "过期的"));
    }
}
