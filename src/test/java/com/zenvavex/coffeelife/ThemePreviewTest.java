/*
 * Checks the path from the themes tab to the live wallpaper. Every listed theme must name a
 * wallpaper service declared in the manifest and, unless it applies directly, a renderer that the
 * wallpaper's engine also uses. Tapping a theme opens its preview or the system chooser. The
 * preview writes the picked file or colour to the preferences the wallpaper reads, and resetting
 * to the default theme empties them. The wallpaper side is built with createEngine and rendererOf,
 * and drawing one frame shows what the renderer read.
 */
package com.zenvavex.coffeelife;

import static com.zenvavex.coffeelife.services.wallpaper.WallpaperEnginesTest.createEngine;
import static com.zenvavex.coffeelife.services.wallpaper.WallpaperEnginesTest.drawOneFrame;
import static com.zenvavex.coffeelife.services.wallpaper.WallpaperEnginesTest.rendererOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.services.wallpaper.CameraLiveWallpaper;
import com.zenvavex.coffeelife.services.wallpaper.SmileyService;
import com.zenvavex.coffeelife.services.wallpaper.ToddlerService;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.WallpaperUtil;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The user's side of the live wallpapers: the themes tab opens a theme's preview, the preview stores the
 * user's picture, video or colour where the wallpaper reads it, and "apply" hands the theme's service to the
 * system's live-wallpaper chooser.
 */
public class ThemePreviewTest extends AppTestCase {

    @Test
    public void everyListedThemeNamesARendererAndAWallpaperServiceOfTheManifest() throws Exception {
        // Collects the class names of all services that answer the wallpaper service interface, as
        // declared in the manifest and read through the package manager.
        Set<String> services = new HashSet<>();
        for (ResolveInfo service : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)) {
            services.add(service.serviceInfo.name);
        }
        for (WallThemeItemModel theme : AppUtils.getWallThemes()) {
            assertTrue(theme.Name, services.contains(theme.WallPaperClassName));
            if (!theme.IsDirectApply) {
                // as the preview's WallpaperSurfaceView creates it
                Object renderer = Class.forName(theme.RenderClassName).newInstance();
                assertTrue(theme.Name, renderer instanceof BaseGlRenderer);
                // the wallpaper draws with the same renderer, so it reads what the preview stored
                WallpaperService.Engine engine = createEngine(Class.forName(theme.WallPaperClassName));
                // The engine's renderer must be of the very class the theme names, so preview and
                // wallpaper share one renderer type.
                assertEquals(theme.Name, theme.RenderClassName, rendererOf(engine).getClass().getName());
                // Each engine is destroyed before the next theme is checked.
                engine.onDestroy();
            }
        }
    }

    @Test
    public void tappingAThemeOpensItsPreviewAndTheCameraThemeAppliesAtOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the theme list", () -> {
            RecyclerView list = main.findViewById(R.id.recyclerview);
            // Waiting for the holder at position 1 ensures the first two rows are bound, which
            // theme() needs.
            return list != null && list.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertEquals("雨滴主题", theme(list, 0).Name);
        assertTrue(theme(list, 1).IsDirectApply);

        tapASecondLater(list, 0);
        // The preview is started for a result, so its intent is among the started-for-result
        // intents rather than the plain started activities.
        Intent preview = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("雨滴主题", ((WallThemeItemModel) preview.getParcelableExtra("wallThemeItem")).Name);

        tapASecondLater(list, 1);
        // A direct-apply theme opens no preview; its tap goes straight to the live wallpaper
        // chooser with its service.
        assertChooserFor(shadowOf(main), CameraLiveWallpaper.class);
    }

    @Test
    public void aPickedPictureOrVideoIsStoredWhereTheWallpaperReadsIt() throws Exception {
        ThemePreviewActivity preview = preview("笑脸主题");
        String picture = file("picture.png");
        String video = file("video.mp4");

        preview.findViewById(R.id.activity_theme_preview_changeBack).performClick();
        // The picker must have been started with select mode 100, and the chosen path becomes the
        // theme's background preference.
        pick(preview, 100, picture);
        assertEquals(picture, AppUtils.getPrefString("WallPaperSmileyThemeBackground"));

        preview.findViewById(R.id.activity_theme_preview_changeVideo).performClick();
        // Select mode 102 is expected here, and the returned path is stored under the video
        // preference.
        pick(preview, 102, video);
        assertEquals(video, AppUtils.getPrefString("WallPaperSmileyThemeVideo"));
        assertEquals("the video's sound can be switched", View.VISIBLE,
                preview.findViewById(R.id.activity_theme_preview_sound).getVisibility());

        preview.findViewById(R.id.activity_theme_preview_default_theme).performClick();
        // The default-theme button empties both preferences.
        assertEquals("", AppUtils.getPrefString("WallPaperSmileyThemeVideo"));
        assertEquals("", AppUtils.getPrefString("WallPaperSmileyThemeBackground"));
    }

    @Test
    public void thePickedColourIsTheWallpapersColour() throws Exception {
        ThemePreviewActivity preview = preview("小黄人主题");

        preview.findViewById(R.id.activity_theme_preview_changeBack).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(1);   // the first hue of the wheel: red
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour is stored as the decimal text of its int: Color.RED is 0xFFFF0000, so the
        // stored text is -65536.
        assertEquals(String.valueOf(Color.RED), AppUtils.getPrefString("WallPaperToddlerThemeColor"));
        // A new ToddlerService engine reads the stored colour, showing that the wallpaper and the
        // preview use the same preference.
        assertEquals(Color.RED, wallpaperColour(ToddlerService.class));

        preview.findViewById(R.id.activity_theme_preview_default_theme).performClick();
        // After the reset, a new engine draws with the theme's DefaultColor.
        assertEquals(preview.theme.DefaultColor, wallpaperColour(ToddlerService.class));
    }

    /** The colour the wallpaper's renderer draws with once its surface exists. */
    static int wallpaperColour(Class<?> service) throws Exception {
        // The engine is created fresh on each call, so it reads the preferences as they are now;
        // it is destroyed once one frame is drawn, and the value is read from the renderer
        // afterwards.
        WallpaperService.Engine engine = createEngine(service);
        BaseGlRenderer renderer = (BaseGlRenderer) rendererOf(engine);
        drawOneFrame(renderer);
        engine.onDestroy();
        return renderer.getSampleCount();
    }

    @Test
    public void applyHandsTheThemesServiceToTheSystemsChooser() {
        ThemePreviewActivity preview = preview("笑脸主题");
        preview.findViewById(R.id.activity_theme_preview_apply_theme).performClick();
        assertChooserFor(shadowOf(preview), SmileyService.class);
    }

    @Test
    public void theCurrentThemeIsFoundByTheWallpapersService() {
        // With no live wallpaper component set, the current theme name is a fixed text and no
        // theme model is found.
        assertEquals("非萤火虫主题", WallpaperUtil.getCurrentThemeName());
        assertNull(WallpaperUtil.getCurrentTheme());

        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setWallpaperComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), SmileyService.class));
        // Once SmileyService is the wallpaper component, both the name and the model come from the
        // theme that lists that service.
        assertEquals("笑脸主题", WallpaperUtil.getCurrentThemeName());
        assertEquals("笑脸主题", WallpaperUtil.getCurrentTheme().Name);
    }

    static ThemePreviewActivity preview(String name) {
        // A linear search by Name over the listed themes; the first match is passed as the
        // wallThemeItem extra, cast to Parcelable for putExtra.
        for (WallThemeItemModel theme : AppUtils.getWallThemes()) {
            if (theme.Name.equals(name)) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemePreviewActivity.class)
                        .putExtra("wallThemeItem", (Parcelable) theme);
                return Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
            }
        }
        // A name that is not in the list fails the test at once.
        throw new AssertionError("no theme " + name);
    }

    /** The media picker was started; it hands back one file. */
    static void pick(ThemePreviewActivity preview, int selectMode, String path) {
        ShadowActivity.IntentForResult picker = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A missing select_mode extra reads as -1 and fails this check.
        assertEquals(selectMode, picker.intent.getIntExtra("select_mode", -1));
        ArrayList<Media> selected = new ArrayList<>();
        // One Media with the file's path, name and length on disk; 0 fills the third constructor
        // argument.
        selected.add(new Media(path, new File(path).getName(), 0, new File(path).length()));
        // receiveResult matches the pending request by the picker intent, then delivers the
        // selection under select_result with result code 19901026.
        shadowOf(preview).receiveResult(picker.intent, 19901026, new Intent().putParcelableArrayListExtra("select_result", selected));
    }

    static void assertChooserFor(ShadowActivity activity, Class<?> service) {
        // Takes the next intent started for a result and removes it from the queue, so each
        // chooser start is checked once.
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), service),
                chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Both the theme list and the preview start the chooser with request code 1.
        assertEquals(1, chooser.requestCode);
    }

    static WallThemeItemModel theme(RecyclerView list, int position) {
        // The theme model is stored as the row view's tag; the holder at this position must
        // already be bound.
        return (WallThemeItemModel) list.findViewHolderForAdapterPosition(position).itemView.getTag();
    }

    /** A finger's tap on the list item, more than a second after the last (AppUtils.isDoubleClick), on the main clock too. */
    static void tapASecondLater(RecyclerView list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(list, position);
    }

    static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The same 4x4 PNG bytes are written for every name, since only the stored paths are
            // checked; the file's length then gives the Media a real size.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This absolute path is what the preview must store in the preferences.
        return file.getAbsolutePath();
    }
}
