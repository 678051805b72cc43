/*
 * Drives the font list screen against the test server's shared state. Tests seed extra fonts into
 * the "fonts" list, open FontListActivity, then check paging, download rules and font choice by
 * reading and tapping freshly bound rows. Every font added here has a Guid starting with "t-", so
 * the @After hook can strip exactly those and hand the next test the base catalogue. The row
 * helpers bind a new view holder on each call, so every read reflects the adapter's current data
 * rather than whatever views are on screen.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The praise theme's font list: paging by publish time, downloading (free, with coins, refused) and choosing a font. */
public class FontListTest extends AppTestCase {

    /**
     * Runs after every test and removes only the "t-" fonts, so the catalogue fonts survive. It
     * locks on the state object, as every other mutation of it here does.
     */
    @After
    public void dropAddedFonts() {
        synchronized (server.getState()) {
            server.getState().list("fonts").removeIf(f -> String.valueOf(f.get("Guid")).startsWith("t-"));
        }
    }

    /**
     * RewardMoney 0 makes the font free, and FontPath is built from the guid. PublishTime is the
     * "yyyy-MM-dd HH:mm:ss" text that the list orders by.
     */
    private void addFont(String guid, String name, String publishTime) {
        Map<String, Object> font = new HashMap<>();
        font.put("Guid", guid);
        font.put("Name", name);
        font.put("Extension", "ttf");
        font.put("RewardMoney", 0L);
        font.put("PublishTime", publishTime);
        font.put("FontPath", "fonts/" + guid + ".ttf");
        synchronized (server.getState()) {
            server.getState().list("fonts").add(font);
        }
    }

    private static String status(RecyclerView list, int position) {
        return MenuScreensTest.rowText(list, position, R.id.item_font_status);
    }

    /**
     * Binding attaches the row's listeners, so clicking the status view on a freshly bound holder
     * reaches the same handler a real tap would.
     */
    private static void tapStatus(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.item_font_status).performClick();
    }

    @Test
    public void listPagesBackAndRefreshesForward() {
        // Seeds nine fonts dated 2024-01-01 to 2024-01-09. The date text is built as "2024-01-0" +
        // i, which stays valid only while i is a single digit.
        for (int i = 1; i <= 9; i++) {
            addFont("t-old-" + i, "旧体" + i, "2024-01-0" + i + " 10:00:00");
        }
        FontListActivity a = Robolectric.buildActivity(FontListActivity.class).setup().get();
        // Pages hold ten fonts, newest first. The three catalogue fonts plus 旧体9 down to 旧体3 make
        // 10, so 旧体2 and 旧体1 arrive with the next page, giving 12.
        waitUntil("the first page", () -> a.fontList.size() == 10);
        assertEquals("楷体", a.fontList.getFirst().Name);
        assertEquals("旧体3", a.fontList.getLast().Name);

        RefreshLayout refresh = a.findViewById(R.id.activity_fontlist_pullrefresh);
        refresh.autoLoadMore();
        waitUntil("the older page", () -> a.fontList.size() == 12);
        assertEquals("旧体1", a.fontList.getLast().Name);

        // The 2099 date is newer than every loaded font, so only a pull-to-refresh can bring it
        // in. It lands at index 0.
        addFont("t-new", "新字体", "2099-01-01 00:00:00");
        // Waits for the load-more to settle so that the refresh starts from an idle layout.
        waitUntil("the footer to close", () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        waitUntil("the newer font", () -> a.fontList.size() == 13);
        assertEquals("新字体", a.fontList.getFirst().Name);
    }

    @Test
    public void fontsAreDownloadedFreeOrWithCoinsThenChosen() {
        // Starting signed out makes the first tap meet the login check before any download.
        UserInfoModel.getInstance().IsLogined = false;
        FontListActivity a = Robolectric.buildActivity(FontListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.activity_fontlist_recyclerview);
        waitUntil("the fonts", () -> list.getAdapter().getItemCount() == 3);
        tapStatus(list, 2);                                     // 手写体, free
        assertEquals("只有登录用户才能下载字体哦！", awaitDialog());

        // signIn(3) leaves a balance of 3. The free font keeps it at 3, the 4-coin font is then
        // refused because 4 > 3, and the 2-coin font brings it to 3 − 2 = 1.
        String user = signIn(3);
        // Clears the recorded login dialog so it is not taken as the latest one.
        ShadowAlertDialog.reset();
        tapStatus(list, 2);
        waitUntil("the free font's file", () -> "使用".equals(status(list, 2)));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(new File(downloads, "手写体.ttf").isFile());
        assertEquals(3, server.getState().balance(user));

        tapStatus(list, 0);                                     // 楷体 costs 4 coins
        assertEquals("下载将扣除4个萤火币，确定下载吗？", awaitDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset comes after the confirmation click, so awaitDialog has to see the later
        // refusal dialog, not the confirmation.
        ShadowAlertDialog.reset();
        assertEquals("您的萤火币不足，无法下载！", awaitDialog());
        // After a refused purchase the row still offers the download.
        assertEquals("下载", status(list, 0));

        ShadowAlertDialog.reset();
        tapStatus(list, 1);                                     // 圆体 costs 2
        awaitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the bought font's file", () -> "使用".equals(status(list, 1)));
        assertEquals(1, server.getState().balance(user));

        // Tapping a downloaded row's status chooses that font. Its absolute path is stored under
        // WallPaperPraiseThemeFont, its row shows 使用中, and the previously downloaded 手写体 goes back
        // to 使用.
        tapStatus(list, 1);
        assertEquals(new File(downloads, "圆体.ttf").getAbsolutePath(), AppUtils.getPrefString("WallPaperPraiseThemeFont"));
        assertEquals("使用中", status(list, 1));
        assertEquals("使用", status(list, 2));
        // Once no download is running, the progress layout is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.activity_fontlist_processLayout).getVisibility());
    }
}
