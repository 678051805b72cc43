/*
 * Covers four menu screens: the tutorial web page, the praise-theme text settings saved to
 * preferences, the tip rank built from the server's paid tips, and the head legend list. rowText
 * reads one bound row of any RecyclerView and is shared with FontListTest. The @After hook removes
 * tips whose user_guid starts with "rank-", so seeded tips do not leak into other tests.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Tutorial, praise-theme text settings, the tip rank list and the head legend. */
public class MenuScreensTest extends AppTestCase {

    /**
     * Creates a holder of view type 0 and binds the given position to it, then reads the TextView
     * with the given id. This assumes the adapter has one view type and that the id is a TextView.
     * The RecyclerView's attached children are left untouched.
     */
    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialShowsItsPage() throws Exception {
        // The guid "start" becomes the last path segment of the loaded tutorial URL.
        Intent intent = new Intent().putExtra("guid", "start").putExtra("title", "使用教程");
        TutorialActivity a = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();

        assertEquals("使用教程", ((TextView) a.findViewById(R.id.activity_view_artlife_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.activity_view_artlife_share).getVisibility());
        WebView web = a.findViewById(R.id.activity_view_artlife_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.appsite.example/coffee_life/tutorial/start", url);
        // Opens the loaded URL and reads it as UTF-8, to check the page body itself and not only
        // its address.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("主题列表中点击主题即可预览"));
        }
        // links stay in the page's own view
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.appsite.example/coffee_life/tutorial/more"));
        assertEquals("http://www.appsite.example/coffee_life/tutorial/more", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void praiseTextSettingsAreSavedUnderTheirKeys() {
        // Seeds a font size of 60 to show the screen reads saved values. Width has no saved value
        // here, so 720 is the screen's default.
        AppUtils.putInt("WallPaperPraiseThemeFontSize", 60);
        PraiseSettingActivity a = Robolectric.buildActivity(PraiseSettingActivity.class).setup().get();
        assertEquals("720", ((TextView) a.findViewById(R.id.activity_praise_settings_text_width)).getText().toString());
        assertEquals("60", ((TextView) a.findViewById(R.id.activity_praise_settings_text_size)).getText().toString());

        // Width choices map index 100 to 400, so they start at 300. Index 0 of the bottom-height
        // list gives 0.
        pick(a, R.id.activity_praise_settings_text_width_panel, 100);       // 300 + 100
        pick(a, R.id.activity_praise_settings_bottom_height_panel, 0);
        pick(a, R.id.activity_praise_settings_text_size_panel, 180);        // the last, 200
        assertEquals(400, AppUtils.getPrefInt("WallPaperPraiseThemeTextWidth", 0));
        // The default of −5 makes a read of 0 prove that 0 was actually written.
        assertEquals(0, AppUtils.getPrefInt("WallPaperPraiseThemeBottomHeight", -5));
        assertEquals(200, AppUtils.getPrefInt("WallPaperPraiseThemeFontSize", 0));
        assertEquals("400", ((TextView) a.findViewById(R.id.activity_praise_settings_text_width)).getText().toString());

        a.findViewById(R.id.activity_praise_settings_text_color_panel).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(colours).clickOnItem(1);                                   // the first hue: red
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work before the preference and the swatch colour are read.
        // 0xFFFF0000 is opaque red in ARGB.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0xFFFF0000, AppUtils.getPrefInt("WallPaperPraiseThemeTextColor", 0));
        assertEquals(0xFFFF0000, ((ColorDrawable) a.findViewById(R.id.activity_praise_settings_text_color).getBackground()).getColor());

        a.findViewById(R.id.activity_praise_settings_download_font).performClick();
        assertEquals(FontListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the panel's list dialog and clicks an item. The settings assertions follow right
     * after, so one item click saves the value without a confirm button.
     */
    private static void pick(PraiseSettingActivity a, int panel, int index) {
        a.findViewById(panel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    @After
    public void dropTips() {
        synchronized (server.getState()) {
            server.getState().givens.removeIf(g -> String.valueOf(g.get("user_guid")).startsWith("rank-"));
        }
    }

    @Test
    public void tipRankFillsThePodiumThenTheList() {
        // The fees sort to 50 乙, 30 丙, 12.6 甲, 5 丁, then the anonymous 1. The top three fill the
        // podium, and the remaining two fill the list, numbered from 4.
        String[] names = {"甲", "乙", "丙", "丁"};
        float[] fees = {12.6f, 50f, 30f, 5f};
        synchronized (server.getState()) {
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> user = new HashMap<>();
                user.put("ID", "rank-" + i);
                user.put("NickName", names[i]);
                // Each user is registered by telephone so the rank can resolve user_guid to a
                // nickname.
                user.put("Telephone", "1370000000" + i);
                server.getState().usersByTelephone.put("1370000000" + i, user);
                Map<String, Object> given = new HashMap<>();
                given.put("user_guid", "rank-" + i);
                given.put("total_fee", fees[i]);
                given.put("paid", true);
                server.getState().givens.add(given);
            }
            Map<String, Object> anonymous = new HashMap<>();
            // This user_guid matches no registered user, so its row shows 匿名用户.
            anonymous.put("user_guid", "rank-device-without-account");
            anonymous.put("total_fee", 1f);
            anonymous.put("paid", true);
            server.getState().givens.add(anonymous);
        }
        GivenRankActivity a = Robolectric.buildActivity(GivenRankActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.activity_given_rank_listView);
        waitUntil("the rank list", () -> list.getAdapter().getItemCount() == 2);

        assertEquals("乙", ((TextView) a.findViewById(R.id.activity_given_rank_one_username)).getText().toString());
        assertEquals("打赏：50元", ((TextView) a.findViewById(R.id.activity_given_rank_one_money)).getText().toString());
        assertEquals("丙", ((TextView) a.findViewById(R.id.activity_given_rank_two_username)).getText().toString());
        // Third place is 甲 with 12.6, shown as 13 yuan.
        assertEquals("打赏：13元", ((TextView) a.findViewById(R.id.activity_given_rank_three_money)).getText().toString());
        assertEquals("4", rowText(list, 0, R.id.item_rank_number));
        assertEquals("丁", rowText(list, 0, R.id.item_rank_username));
        assertEquals("匿名用户", rowText(list, 1, R.id.item_rank_username));
        assertEquals("打赏：1元", rowText(list, 1, R.id.item_rank_money));
    }

    @Test
    public void headLegendListsEveryHead() {
        HeadDescriptionActivity a = Robolectric.buildActivity(HeadDescriptionActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.activity_head_description_listView);

        // Twelve head kinds, with the default head described first.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("用户的默认头像，代表既没有打赏记录也没有购买年卡时的头像", rowText(list, 0, R.id.item_head_description_text));
    }
}
