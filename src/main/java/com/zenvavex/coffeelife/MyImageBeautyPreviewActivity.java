/*
 * Shows one of the user's uploaded images with its review status, reward and download count, and
 * lets the user download it, rename it or delete it. onCreate reads the item from the launching
 * intent, and initViews then finds the views, starts the image load and wires the buttons through
 * bindListeners. Renames and deletes go through JsonRequestTask, whose callbacks update
 * beautyItem, currentTitle and the title panel. Both requests and the image load report busy state
 * through loadingListener. Leaving by either back path returns result 68 with the Guid and current
 * title, while a confirmed delete returns result 43.
 */
package com.zenvavex.coffeelife;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.model.VideoTitleInformationModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ImageLoadTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

public class MyImageBeautyPreviewActivity extends BaseActivity {

    /**
     * Item passed in the launching intent; onCreate finishes before any view work when it is
     * absent, so the click handlers below assume it is non-null.
     */
    ImageBeautyModel beautyItem = null;
    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;
    PhotoView photo = null;
    TextView titleText = null;
    ShimmerTextView downloadTimeText = null;
    Shimmer shimmer = null;
    View downloadVideoButton = null;
    View deleteButton = null;
    View editTitleButton = null;
    View failReasonButton = null;
    View backButton = null;
    /**
     * Id returned by DownloadManager.enqueue for the latest download; it stays -1 until a download
     * is started.
     */
    long downloadId = -1;
    /**
     * Title reported back to the caller by finishWithResult; it is set only after the server
     * confirms a rename, so it stays empty if no rename succeeded.
     */
    String currentTitle = "";
    TextView verifyStatusText = null;
    TextView fireflyMoneyText = null;
    LinearLayout titleLayout = null;
    EditText newTitleInput = null;
    View updateTitleButton = null;
    /**
     * Shared by the image load and both server requests, so any of them can show or hide
     * loadingLayout.
     */
    BooleanCallback loadingListener = new LoadingListener(this);

    /**
     * Static, so it is built by the first initViews in the process and kept across later instances
     * of this activity.
     */
    public static HttpProxyCacheServer imageCache;
    Bitmap bitmap = null;

    private static void cancelDialog(DialogInterface di, int i) {
        di.cancel();
    }

    /**
     * Form-encodes the user-typed title so characters such as & or = cannot split the parameter
     * string; Java requires UTF-8 support, so the catch only rewraps a checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Applies a confirmed rename. A null response shows a failure toast, and a response with no
     * title or with a Guid for another item is ignored silently. Otherwise the new title goes into
     * the model, the header and currentTitle, and the edit panel is hidden.
     */
    private void onTitleUpdated(VideoTitleInformationModel data) {
        if (data == null) {
            AppUtils.showToast("修改唯美图名称失败！");
            return;
        }

        if (data.Title == null)
            return;

        if (!this.beautyItem.Guid.equals(data.Guid)) {
            return;
        }

        this.beautyItem.Name = data.Title;
        this.titleText.setText(data.Title);
        this.currentTitle = data.Title;
        hideView(this.titleLayout);
    }

    private void updateTitle(String newTitle) {
        HashMap<String, String> returns = new HashMap<String, String>();

        String paramsData = "beautyGuid=" + this.beautyItem.Guid +
                "&userTicket=" + AppUtils.getUserId() +
                "&beautyNewTitle=" + encodeParam(newTitle);

        JsonRequestTask<VideoTitleInformationModel> request
                = new JsonRequestTask<VideoTitleInformationModel>(MainActivity.getInstance(),
                "http://api.example/imagebeauty/update_image_beauty_title", paramsData, returns, AppUtils.cacheText, new VideoTitleInformationModel());

        request.setLoadingListener(this.loadingListener);
        // The response is handled in onTitleUpdated; this method itself changes no state.
        request.setCallback(data -> onTitleUpdated(data));
        request.start();
    }

    private void confirmDelete(DialogInterface di, int i) {
        deleteBeauty();
        di.dismiss();
    }

    /**
     * Returns early when the view is already GONE, so repeated taps do not replay the hide
     * animation; otherwise the animation starts and the view is set GONE at once.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
        view.startAnimation(anim);
        view.setVisibility(View.GONE);
    }

    /**
     * A null response does nothing. Exactly "success" opens an alert whose button
     * (DeleteResultListener) closes the screen with result 43. Any other text is trimmed and
     * shown, with a default message when it is blank: for example "  " shows 删除失败！.
     */
    private void onDeleteResult(String data) {
        if (data == null) {
            return;
        }
        if (data.equals("success")) {
            AppUtils.showAlertDialog(this, "删除唯美图提示", "删除唯美图成功！", new DeleteResultListener(this));
        } else {
            String tip = data.trim().length() == 0 ? "删除失败！" : data.trim();
            AppUtils.showSimpleDialog(this, "删除唯美图提示", tip);
        }
    }

    /**
     * Validates the trimmed input before calling the server. The checks run in order (same as the
     * current name, empty, longer than 10), and the first match shows a dialog and stops. Because
     * equality comes first, an empty input against an empty Name reports "unchanged". Example: "
     * Sunset  " trims to "Sunset" (6 chars) and is sent if it differs from beautyItem.Name.
     */
    private void onSaveTitleClicked(View view) {
        Editable newTitle = this.newTitleInput.getText();
        if (newTitle == null) {
            return;
        }
        String nt = newTitle.toString().trim();

        String msg = "";
        if (nt.equals(this.beautyItem.Name)) {
            msg = "唯美图标题一样，无须修改。";
            AppUtils.showSimpleDialog(this, "修改唯美图标题", msg);
            return;
        }

        if (nt.length() == 0) {
            msg = "唯美图标题不能为空！";
            AppUtils.showSimpleDialog(this, "修改唯美图标题", msg);
            return;
        }

        // String.length counts UTF-16 units, so ten Chinese characters pass and an eleventh is
        // rejected.
        if (nt.length() > 10) {
            msg = "唯美图标题不能超过10个字符！";
            AppUtils.showSimpleDialog(this, "修改唯美图标题", msg);
            return;
        }

        updateTitle(nt);
    }

    /**
     * Pre-fills the input with the current name, so saving without editing triggers the unchanged
     * check in onSaveTitleClicked.
     */
    private void onEditTitleClicked(View view) {

        if (this.beautyItem != null) {
            this.newTitleInput.setText(this.beautyItem.Name);
        }

        showView(this.titleLayout);
    }

    /**
     * Tapping the panel itself dismisses it without saving.
     */
    private void onTitleLayoutClicked(View view) {
        hideView(this.titleLayout);
    }

    /**
     * Shows the stored review failure reason, or an empty message when there is none.
     */
    private void onFailReasonClicked(View view) {
        String msg = "";
        if (this.beautyItem != null) {
            if (this.beautyItem.Reason != null) {
                msg = this.beautyItem.Reason;
            }
        }

        AppUtils.showSimpleDialog(this, "审核失败原因", msg);
    }

    /**
     * Queues the image file with the system DownloadManager, with a visible notification and
     * roaming disallowed. The extension is taken from the last dot in ImagePath, so "/img/a.jpg"
     * is saved as Name + ".jpg" under the public Movies directory.
     */
    private void downloadVideo(View view) {
        String path = this.beautyItem.ImagePath;
        int index = path.lastIndexOf(".");
        String end = path.substring(index);

        String serverUri = "http://api.example" + this.beautyItem.ImagePath;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(serverUri));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载");
        request.setDescription(this.beautyItem.Label + "-" + this.beautyItem.Name + " 正在下载");
        request.setAllowedOverRoaming(false);

        request.setDestinationInExternalPublicDir("" + Environment.DIRECTORY_MOVIES,
                this.beautyItem.Name + end);
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);

        this.downloadId = downloadManager.enqueue(request);

        AppUtils.showToast(this.beautyItem.Label + "-" + this.beautyItem.Name + " 正在下载...");
    }

    /**
     * Must run after setContentView, because every findView lookup depends on the inflated layout.
     * Lookups and default texts run even without an item. The item-dependent part then fills the
     * labels, hides buttons by status, starts the image load and binds listeners.
     */
    private void initViews() {
        if (imageCache == null) {
            // Caps the shared cache at 1 GiB (1024×1024×1024 bytes) and 30 files.
            imageCache = new HttpProxyCacheServer.Builder(this)
                    .maxCacheSize(1024L * 1024 * 1024).maxCacheFilesCount(30).build();
        }

        this.backButton = (View) findView(R.id.activity_myimagebeauty_preview_back);

        this.loadingImage = (ImageView) findView(R.id.activity_myimagebeauty_preview_loading);
        AppUtils.loadAssetImage(this, this.loadingImage, ThemeManager.getInstance().getLoadingImagePath());

        this.loadingLayout = (LinearLayout) findView(R.id.activity_myimagebeauty_preview_loadingLayout);

        this.verifyStatusText = (TextView) findView(R.id.activity_myimagebeauty_preview_verify_status);
        this.fireflyMoneyText = (TextView) findView(R.id.activity_myimagebeauty_preview_firefly_money);
        this.photo = (PhotoView) findView(R.id.activity_myimagebeauty_preview_photo);
        this.titleText = (TextView) findView(R.id.activity_myimagebeauty_preview_title);
        this.downloadTimeText = (ShimmerTextView) findView(R.id.activity_myimagebeauty_preview_download_time);
        this.downloadTimeText.setText("下载量：0个");

        // Reuses an existing Shimmer, so a second initViews call does not create another one.
        if (shimmer == null) {
            shimmer = new Shimmer();
        }
        shimmer.start(this.downloadTimeText);

        this.downloadVideoButton = (View) findView(R.id.activity_myimagebeauty_preview_download_video);
        this.deleteButton = (View) findView(R.id.activity_myimagebeauty_preview_delete_btn);
        this.editTitleButton = (View) findView(R.id.activity_myimagebeauty_preview_edit_title);
        this.failReasonButton = (View) findView(R.id.activity_myimagebeauty_preview_fail_reason);
        this.titleLayout = (LinearLayout) findView(R.id.activity_myimagebeauty_preview_titleLayout);
        // The panel starts hidden so that showView and hideView animate from a known state.
        this.titleLayout.setVisibility(View.GONE);
        this.newTitleInput = (EditText) findView(R.id.activity_myimagebeauty_preview_new_title);
        AppUtils.tintEditText(this.newTitleInput, ThemeManager.getInstance().getThemeColor());
        this.updateTitleButton = (View) findView(R.id.activity_myimagebeauty_preview_update_title_btn);

        // Without an item the screen keeps its placeholders and no listeners are bound, so the
        // buttons do nothing.
        if (this.beautyItem == null) {
            return;
        }
        this.verifyStatusText.setText("审核状态：" + this.beautyItem.CheckStatus);
        this.fireflyMoneyText.setText("获得萤火币：" + this.beautyItem.RewardMoney);
        this.downloadTimeText.setText("下载量：" + this.beautyItem.DownloadTime + "个");

        // The fail-reason button stays visible only for status 审核失败, and delete is hidden only for
        // 审核通过.
        if (!this.beautyItem.CheckStatus.equals("审核失败")) {
            this.failReasonButton.setVisibility(View.GONE);
        }

        if (this.beautyItem.CheckStatus.equals("审核通过")) {
            this.deleteButton.setVisibility(View.GONE);
        }

        // The load reports through loadingListener, so the loading layout shows while the image is
        // fetched.
        ImageLoadTask task = new ImageLoadTask(this.photo);
        task.setLoadingCallback(this.loadingListener);
        task.execute("http://api.example/" + beautyItem.ImagePath);

        this.titleText.setText(this.beautyItem.Name);

        applyTransparentBar(ThemeManager.getInstance());

        // Bound last, after every view is found, because bindListeners dereferences each of them.
        bindListeners();
    }

    /**
     * Asks for confirmation first: only the positive button calls deleteBeauty, and the negative
     * one just cancels the dialog.
     */
    private void onDeleteClicked(View view) {
        AppUtils.showTwoButtonDialog(this,
                "删除唯美图提示",
                "确认删除么？",
                "确定",
                (di, i) -> confirmDelete(di, i),
                "取消",
                (di, i) -> cancelDialog(di, i));
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        this.deleteButton.setOnClickListener(view -> onDeleteClicked(view));
        this.downloadVideoButton.setOnClickListener(view -> downloadVideo(view));
        this.failReasonButton.setOnClickListener(view -> onFailReasonClicked(view));
        this.titleLayout.setOnClickListener(view -> onTitleLayoutClicked(view));
        this.editTitleButton.setOnClickListener(view -> onEditTitleClicked(view));
        this.updateTitleButton.setOnClickListener(view -> onSaveTitleClicked(view));
    }

    private void onBackClicked(View view) {
        finishWithResult();
    }

    /**
     * Returns result 68 with "Guid,title" in UpdatedTitle, for example "abc,Sunset". If no rename
     * succeeded the title part is empty, as in "abc,". The transition is set right after finish so
     * the screen slides back out.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("UpdatedTitle", this.beautyItem.Guid + "," + this.currentTitle);
        setResult(68, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sends the delete request with the item Guid and user id; the plain-string reply goes to
     * onDeleteResult.
     */
    private void deleteBeauty() {
        HashMap<String, String> returns = new HashMap<String, String>();
        String paramsData = "beautyGuid=" + this.beautyItem.Guid + "&userTicket=" + AppUtils.getUserId();

        JsonRequestTask<String> request = new JsonRequestTask<String>(MainActivity.getInstance(),
                "http://api.example/imagebeauty/delete_image_beauty", paramsData, returns, AppUtils.cacheText, "");

        request.setLoadingListener(this.loadingListener);
        request.setCallback(data -> onDeleteResult(data));
        request.start();
    }

    /**
     * Mirror of hideView: it skips views that are already visible and sets VISIBLE before starting
     * the show animation, so the animation is drawn.
     */
    public void showView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
        view.startAnimation(anim);
    }

    /**
     * Ignored before loadingLayout is found, so an early callback from a task does not dereference
     * null.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (this.loadingLayout == null) {
            return;
        }
        this.loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must launch with extras, since getExtras() is dereferenced before the null check
        // below.
        this.beautyItem = getIntent().getExtras().getParcelable("BeautyItem");

        // Without an item there is nothing to show, so the screen closes before any layout is
        // inflated.
        if (this.beautyItem == null) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        setContentView(R.layout.activity_myimagebeauty_preview);
        statusBarOverlay = true;

        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the shimmer animation started in initViews.
        if (this.shimmer != null) {
            this.shimmer.cancel();
        }

        if (this.bitmap != null) {
            AppUtils.recycleBitmap(this.bitmap);
        }
    }

    /**
     * Hardware back goes through finishWithResult like the on-screen button, so the caller
     * receives result 68 with the title either way. Returning true consumes the event, so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
