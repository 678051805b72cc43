/*
 * The screen picks one image, previews it, and uploads it with a title. The pick button opens
 * PickerActivity, and onActivityResult keeps the chosen path and decodes a preview bitmap. The
 * upload button checks the input and then hands file and title to VideoUploader, whose progress
 * listener writes a percentage into progressText. The server reply goes back to the UI thread in
 * onUploaded. The uploading flag, set in upload and cleared in onUploaded, links the two steps.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.graphics.Bitmap;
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
 * Uploads one image of the logged-in user (opened from MyImageBeautyWorksActivity's upload button,
 * no extras): the user picks an image, names it (1-10 characters, as a rename in
 * MyImageBeautyPreviewActivity allows) and sends it with VideoUploader's multipart form; the server
 * reviews it before it shows in the lists ("审核中").
 */
public class UploadImageBeautyActivity extends BaseActivity {

    /**
     * Endpoint of the multipart upload; onUploaded compares the reply body with "success".
     */
    static final String UPLOAD_URL = "http://api.coffeeapp.example/imagebeauty/upload_image_beauty";

    ImageView backButton = null;
    View pickButton = null;
    ImageView previewImage = null;
    EditText titleInput = null;
    View uploadButton = null;
    TextView progressText = null;
    /**
     * Stays null until the picker returns a selection, and upload refuses to run while it is null.
     */
    String imagePath = null;
    /**
     * Owned by this screen: recycled when a new pick replaces it and in onDestroy.
     */
    Bitmap previewBitmap = null;
    /**
     * Set when a request goes out and cleared in onUploaded, so repeated taps send only one
     * request at a time.
     */
    boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_beauty);

        backButton = (ImageView) findView(R.id.activity_upload_image_beauty_back);
        pickButton = (View) findView(R.id.activity_upload_image_beauty_pick);
        previewImage = (ImageView) findView(R.id.activity_upload_image_beauty_preview);
        titleInput = (EditText) findView(R.id.activity_upload_image_beauty_title);
        AppUtils.tintEditText(titleInput, ThemeManager.getInstance().getThemeColor());
        uploadButton = (View) findView(R.id.activity_upload_image_beauty_upload);
        progressText = (TextView) findView(R.id.activity_upload_image_beauty_progress);

        backButton.setOnClickListener(view -> close());
        // Opens the picker for a single item; the choice comes back in onActivityResult under
        // request code 600.
        pickButton.setOnClickListener(view -> {
            Intent intent = new Intent(UploadImageBeautyActivity.this, PickerActivity.class);
            intent.putExtra("select_mode", 100);
            intent.putExtra("max_select_size", 188743680L);
            intent.putExtra("max_select_count", 1);
            startActivityForResult(intent, 600);
        });
        uploadButton.setOnClickListener(view -> upload());

        applyTransparentBar(ThemeManager.getInstance());
    }

    /**
     * Checks in order: that no upload is running, that an image is picked, and that the title
     * fits. Only then does it mark the upload as running.
     */
    private void upload() {
        if (uploading) {
            return;
        }
        if (imagePath == null) {
            AppUtils.showSimpleDialog(this, "上传唯美图提示", "请先选择要上传的唯美图！");
            return;
        }
        String title = titleInput.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces counts as empty: "  ab  " is sent
        // as "ab", and an 11-character title is refused.
        if (title.length() == 0 || title.length() > 10) {
            AppUtils.showSimpleDialog(this, "上传唯美图提示", "唯美图标题必须是1到10个字！");
            return;
        }

        uploading = true;
        progressText.setText("0%");
        // Turns bytes sent into a percentage, e.g. 512 of 2048 bytes shows 25%; a length of zero
        // or less skips the update, which also avoids a division by zero.
        VideoUploader.uploadVideo(UPLOAD_URL, (currentBytes, contentLength, done) -> {
            if (contentLength > 0) {
                progressText.setText((currentBytes * 100 / contentLength) + "%");
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both outcomes reach onUploaded through runOnUiThread, so the views and the
                // uploading flag are only touched on the UI thread.
                runOnUiThread(() -> onUploaded(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before the thread switch; a non-2xx response or a missing
                // body becomes null, which onUploaded treats as failure.
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                runOnUiThread(() -> onUploaded(body));
            }
        }, new File(imagePath), title);
    }

    /**
     * Clears the running flag in every case so the user can retry. Only a reply that is exactly
     * "success" after trimming counts, and then the dialog's button closes the screen; anything
     * else resets the progress text.
     */
    private void onUploaded(String status) {
        uploading = false;
        if (status != null && status.trim().equals("success")) {
            AppUtils.showAlertDialog(this, "上传唯美图提示", "上传成功，审核通过后就可以看到了！", (dialog, which) -> close());
        } else {
            progressText.setText("");
            AppUtils.showSimpleDialog(this, "上传唯美图提示", "上传失败！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 600 with the expected result code and non-null data is used; a cancelled
        // picker returns another code and keeps the earlier selection.
        if (requestCode == 600 && resultCode == 19901026 && data != null) {
            ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
            if (select != null && select.size() > 0) {
                // Only the first selected item is taken; the picker is limited to one.
                imagePath = select.get(0).path;
                // The view lets go of the old bitmap before it is recycled, so it never draws a
                // recycled bitmap.
                if (previewBitmap != null) {
                    previewImage.setImageBitmap(null);
                    AppUtils.recycleBitmap(previewBitmap);
                }
                previewBitmap = AppUtils.loadBitmapFromFile(imagePath);
                previewImage.setImageBitmap(previewBitmap);
            }
        }
    }

    /**
     * Finishes with the slide-to-right animation; the back button and the hardware back key both
     * end here.
     */
    private void close() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview decoded at the last pick; nothing is held if no image was picked.
        if (previewBitmap != null) {
            AppUtils.recycleBitmap(previewBitmap);
        }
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
