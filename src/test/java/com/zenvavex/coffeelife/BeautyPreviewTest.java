/*
 * Drives BeautyPreviewActivity under Robolectric to check how an image preview is shown, how it is
 * downloaded for coins, and how it is applied as a live-wallpaper theme. Every activity is built
 * through open, which passes the model as a Serializable extra under "BeautyModel". Each test then
 * clicks a download or theme view and reads the outcome from the latest alert dialog, a toast, the
 * DownloadManager request, a started intent or the server's coin balance. Tests that need a user
 * go through openSignedIn, which records userId and marks the first-visit tip as seen, so no tip
 * dialog gets in the way.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.services.wallpaper.WaterWaveService;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

public class BeautyPreviewTest extends ImageTestCase {

    /**
     * setup runs the lifecycle up to resume, so views and listeners exist when this returns. The
     * cast selects the Serializable overload of putExtra, since the model is also Parcelable, as
     * the parcel test shows.
     */
    static BeautyPreviewActivity open(ImageBeautyModel beauty) {
        Intent intent = new Intent().putExtra("BeautyModel", (java.io.Serializable) beauty);
        return Robolectric.buildActivity(BeautyPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageAndTheTipOnlyOnTheFirstVisit() {
        // Clearing the flag makes this the first visit, so the tip is expected. The second open
        // below shows no tip, so the first visit must leave this flag set.
        AppUtils.putBoolean("IsScanImageBeautyTip", false);
        BeautyPreviewActivity preview = open(beauty("b-004"));
        assertEquals("银河", text(preview, R.id.activity_image_beauty_preview_title));
        assertEquals("@萤火虫主题", text(preview, R.id.activity_image_beauty_preview_author));
        // The tip is looked for only after the photo view holds a BitmapDrawable, that is, after
        // the image has been decoded and set.
        waitUntil("the image", () -> preview.photoView.getDrawable() instanceof BitmapDrawable);
        waitUntil("the tip", () -> "在唯美图上多指放大或缩小，移动可以浏览整个唯美图哦".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // reset clears Robolectric's record of the latest dialog, so dialogMessage below can only
        // see a dialog raised by the second visit.
        ShadowAlertDialog.reset();
        BeautyPreviewActivity again = open(beauty("b-004"));
        waitUntil("the image again", () -> again.photoView.getDrawable() instanceof BitmapDrawable);
        // Advancing the main looper by a second gives a delayed tip time to appear; the null check
        // then shows none was raised.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialogMessage());
    }

    @Test
    public void anImagePassedAsAParcelKeepsItsPreview() {
        ImageBeautyModel b = beauty("b-004");
        // PreviewPath gets a non-default value, so the equality check fails if the parcel drops
        // it.
        b.PreviewPath = "media/beauty/galaxy_small.jpg";
        android.os.Parcel parcel = android.os.Parcel.obtain();
        b.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before createFromParcel; otherwise reading
        // would start after the written data.
        parcel.setDataPosition(0);
        ImageBeautyModel read = ImageBeautyModel.CREATOR.createFromParcel(parcel);
        assertEquals(b.PreviewPath, read.PreviewPath);
        assertEquals(b.Reason, read.Reason);
    }

    /** The preview of a catalogue image, opened by a signed-in user who has seen the tip. */
    BeautyPreviewActivity openSignedIn(String guid, int coins) {
        userId = signIn(coins);
        AppUtils.putBoolean("IsScanImageBeautyTip", true);
        return open(beauty(guid));
    }

    /**
     * Id of the user signed in by openSignedIn, kept so tests can read that user's coin balance on
     * the server after a download.
     */
    String userId;

    /**
     * Waits until the activity holds a download id other than -1 (a refused download leaves -1, as
     * refusesWithoutLoginOrEnoughCoins checks). It then asks the shadow DownloadManager for that
     * request and returns its URI.
     */
    static Uri downloaded(BeautyPreviewActivity preview) {
        waitUntil("the download", () -> preview.downloadId != -1);
        DownloadManager dm = (DownloadManager) preview.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(dm).getRequest(preview.downloadId)).getUri();
    }

    @Test
    public void downloadsAFreeImageWithoutAsking() {
        BeautyPreviewActivity preview = openSignedIn("b-001", 0);
        // The click is made only after freeDownloadAllowed turns true, so it takes the path with
        // no question that the toast and URI checks below expect.
        waitUntil("the free download permission", () -> preview.freeDownloadAllowed);
        preview.findViewById(R.id.activity_image_beauty_preview_download_video).performClick();
        assertEquals(Uri.parse("http://video.app-server.example/media/beauty/lake.jpg"), downloaded(preview));
        assertEquals("风景-湖光山色 正在下载...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deductsTwiceTheRewardAfterAsking() {
        // With 5 coins and a shown price of 2, confirming leaves 5 - 2 = 3 on the server, which
        // the last assertion checks.
        BeautyPreviewActivity preview = openSignedIn("b-002", 5);
        assertEquals("下载所需萤火币：2", text(preview, R.id.activity_image_beauty_preview_firefly_money));
        preview.findViewById(R.id.activity_image_beauty_preview_download_video).performClick();
        assertEquals("下载将扣除2个萤火币，确定下载吗？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("http://video.app-server.example/media/beauty/tulip.jpg"), downloaded(preview));
        assertEquals(3, server.getState().balance(userId));
    }

    @Test
    public void refusesWithoutLoginOrEnoughCoins() {
        // A signed-out guest is refused before any coin question. The same image is then opened
        // again by a user holding 3 coins.
        signOut();
        BeautyPreviewActivity guest = open(beauty("b-003"));
        guest.findViewById(R.id.activity_image_beauty_preview_download_video).performClick();
        assertEquals("只有登录用户才能下载唯美图哦！", dialogMessage());

        BeautyPreviewActivity preview = openSignedIn("b-003", 3);
        preview.findViewById(R.id.activity_image_beauty_preview_download_video).performClick();
        // Confirming the price question leads to the refusal for b-003 with 3 coins. The balance
        // stays 3 and no download id is recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "您的萤火币不足，无法下载！".equals(dialogMessage()));
        assertEquals(3, server.getState().balance(userId));
        assertEquals(-1, preview.downloadId);
    }

    @Test
    public void appliesTheChosenThemeWithThePicture() {
        // b-001 is the free image with 0 coins, so choosing a theme can fetch the picture without
        // a coin question.
        BeautyPreviewActivity preview = openSignedIn("b-001", 0);
        waitUntil("the free download permission", () -> preview.freeDownloadAllowed);
        preview.findViewById(R.id.activity_image_beauty_preview_apply_more_theme).performClick();
        // The menu must list nine themes in this order. Index 1 is the entry whose wallpaper
        // component turns out to be WaterWaveService below.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("雨滴主题", "水波主题", "笑脸主题", "倒影主题", "下雪主题", "美好时光主题", "雨主题", "光照主题", "赞美主题"),
                Arrays.asList(menu.getItems()).stream().map(String::valueOf).collect(Collectors.toList()));
        menu.clickOnItem(1);

        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        waitUntil("the wallpaper chooser", () -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(preview, WaterWaveService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The picture is expected in the public Pictures directory under the image title. Its path
        // becomes the water-wave background preference while the video preference stays empty, and
        // a length above 0 shows the file was written.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "湖光山色.jpg");
        assertEquals(picture.getAbsolutePath(), AppUtils.getPrefString("WallPaperWaterWaveThemeBackground"));
        assertEquals("", AppUtils.getPrefString("WallPaperWaterWaveThemeVideo"));
        assertTrue(picture.length() > 0);
    }

    @Test
    public void themesOutsideTheAppsListOrUnpaidAreNotApplied() {
        BeautyPreviewActivity preview = openSignedIn("b-001", 0);
        waitUntil("the free download permission", () -> preview.freeDownloadAllowed);
        preview.findViewById(R.id.activity_image_beauty_preview_apply_more_theme).performClick();
        // Item 8, the last entry, must have no effect: after a second of looper time there is
        // still no dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialogMessage());

        preview.findViewById(R.id.activity_image_beauty_preview_apply_more_theme).performClick();
        // Item 4 is a paid theme. The test only waits for the pay question and leaves it
        // unanswered, so no download starts and the id stays -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        waitUntil("the pay question", () -> dialogMessage() != null && dialogMessage().startsWith("下雪主题为付费主题"));
        assertEquals(-1, preview.downloadId);

        // The plain apply button on a free image downloads it but, unlike the menu path, starts no
        // wallpaper chooser.
        preview.findViewById(R.id.activity_image_beauty_preview_apply_theme).performClick();
        assertEquals(Uri.parse("http://video.app-server.example/media/beauty/lake.jpg"), downloaded(preview));
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
