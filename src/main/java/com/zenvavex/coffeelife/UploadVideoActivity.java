/*
 * The screen picks one video and uploads it with a title. The pick button opens PickerActivity for
 * one video, and onActivityResult keeps its path and shows it as text. The upload button checks
 * the input and sends file and title through VideoUploader, whose progress listener fills
 * progressText. The reply returns to the UI thread in onUploaded. The uploading flag is set in
 * upload and cleared there, so the two steps share it.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.VideoUploader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Uploads one little video of the logged-in user (opened from MyWorksActivity's upload button, no
 * extras): the user picks a video, names it (1-10 characters) and sends it with VideoUploader; the
 * server reviews it before it shows in the lists.
 */
public class UploadVideoActivity extends BaseActivity {

    /**
     * Endpoint of the multipart upload; onUploaded compares the reply body with "success".
     */
    static final String UPLOAD_URL = "http://multinetwork.app-server.example/multinetwork/upload_little_video";

    ImageView backButton = null;
    View pickButton = null;
    TextView videoPathText = null;
    EditText titleInput = null;
    View uploadButton = null;
    TextView progressText = null;
    /**
     * Null until the picker returns a selection; upload refuses to run while it is null.
     */
    String videoPath = null;
    /**
     * Set when a request goes out and cleared in onUploaded, so repeated taps send only one
     * request.
     */
    boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);

        backButton = (ImageView) findView(R.id.activity_upload_video_back);
        pickButton = (View) findView(R.id.activity_upload_video_pick);
        videoPathText = (TextView) findView(R.id.activity_upload_video_path);
        titleInput = (EditText) findView(R.id.activity_upload_video_title);
        AppUtils.tintEditText(titleInput, ThemeManager.getInstance().getThemeColor());
        uploadButton = (View) findView(R.id.activity_upload_video_upload);
        progressText = (TextView) findView(R.id.activity_upload_video_progress);

        backButton.setOnClickListener(view -> close());
        // Opens the picker for a single item; the choice returns in onActivityResult under request
        // code 600.
        pickButton.setOnClickListener(view -> {
            Intent intent = new Intent(UploadVideoActivity.this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            intent.putExtra("max_select_size", 188743680000L);
            intent.putExtra("max_select_count", 1);
            startActivityForResult(intent, 600);
        });
        uploadButton.setOnClickListener(view -> upload());

        applyTransparentBar(ThemeManager.getInstance());
    }

    /**
     * Checks in order: that no upload is running, that a video is picked, and that the title fits.
     * Only then does it mark the upload as running.
     */
    private void upload() {
        if (uploading) {
            return;
        }
        if (videoPath == null) {
            AppUtils.showSimpleDialog(this, "上传视频提示", "请先选择要上传的视频！");
            return;
        }
        String title = titleInput.getText().toString().trim();
        // The title is trimmed before the check, so "  clip  " is sent as "clip", spaces alone
        // count as empty and 11 characters are refused.
        if (title.length() == 0 || title.length() > 10) {
            AppUtils.showSimpleDialog(this, "上传视频提示", "视频标题必须是1到10个字！");
            return;
        }

        uploading = true;
        progressText.setText("0%");
        // The percentage is bytes sent times 100 over the length, e.g. 1024 of 4096 shows 25%; a
        // length of zero or less skips the update and the division.
        VideoUploader.uploadVideo(UPLOAD_URL, (currentBytes, contentLength, done) -> {
            if (contentLength > 0) {
                progressText.setText((currentBytes * 100 / contentLength) + "%");
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // runOnUiThread keeps view updates and the uploading flag on the UI thread for
                // both outcomes.
                runOnUiThread(() -> onUploaded(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the thread switch; a non-2xx response or a missing body
                // becomes null and counts as failure.
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                runOnUiThread(() -> onUploaded(body));
            }
        }, new File(videoPath), title);
    }

    /**
     * Clears the running flag in every case so a retry is possible. A trimmed "success" shows a
     * dialog whose button closes the screen; any other reply clears the progress text.
     */
    private void onUploaded(String status) {
        uploading = false;
        if (status != null && status.trim().equals("success")) {
            AppUtils.showAlertDialog(this, "上传视频提示", "上传成功，审核通过后就可以看到了！", (dialog, which) -> close());
        } else {
            progressText.setText("");
            AppUtils.showSimpleDialog(this, "上传视频提示", "上传失败！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 600 with the expected result code and data counts; a cancelled picker keeps
        // the earlier path.
        if (requestCode == 600 && resultCode == 19901026 && data != null) {
            ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
            if (select != null && select.size() > 0) {
                // Only the first selected item is used; the picker is limited to one.
                videoPath = select.get(0).path;
                videoPathText.setText(videoPath);
            }
        }
    }

    /**
     * Both the back button and the hardware back key finish through here with the slide-to-right
     * animation.
     */
    private void close() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
