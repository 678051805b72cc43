/*
 * Drives the art life tab of MainActivity through Robolectric against the test server's shared
 * state, checking the article list, the three plan cards and the recommended health themes.
 * openArtLifeTab starts a fresh activity signed out, switches to the tab and blocks until the
 * first page of five articles has arrived, so every test begins from the same list. Tests that
 * change server records (new articles, read counts, big plans) put them back or key them by the
 * current user id, because the state outlives a single test. titles and plan are small helpers for
 * reading the list and seeding a plan record.
 */
package com.zenvavex.coffeelife.artlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.HealthThemeActivity;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.StartAppTest;
import com.zenvavex.coffeelife.ThemeTabTest;
import com.zenvavex.coffeelife.ViewArtLifeActivity;
import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.PlanStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtLifeTabTest extends AppTestCase {
    /**
     * Kept so tests can drive the activity's lifecycle later, as the read-count test does with
     * pause and resume.
     */
    ActivityController<MainActivity> controller;

    /** Starts the app (no saved login), taps the art life tab and waits for the first articles. */
    ArtLifeFragment openArtLifeTab() {
        // Clears any login a previous test saved, so the tab loads as a signed-out user.
        LoginModel.getInstance().logout();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        StartAppTest.waitForThemeList(activity);
        activity.findViewById(R.id.activity_main_art_life).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's fragment is registered under tag "2"; the cast fails if the tag points at
        // another fragment.
        ArtLifeFragment tab = (ArtLifeFragment) activity.getSupportFragmentManager().findFragmentByTag("2");
        // Five is the size of the first page, so later counts in the tests are that page plus what
        // each load adds.
        waitUntil("the articles", () -> tab.articleItems != null && tab.articleItems.size() == 5);
        return tab;
    }

    /**
     * Collects the "title" value of each loaded row in list order, so one assertion can check both
     * content and sort order.
     */
    static List<Object> titles(ArtLifeFragment tab) {
        List<Object> titles = new ArrayList<>();
        for (Map<String, Object> item : tab.articleItems) {
            titles.add(item.get("title"));
        }
        return titles;
    }

    /**
     * Builds a big-plan record keyed by user id as the server stores it; the Guid is derived from
     * the title, and CountDownDate is added only for the countdown, so a null date leaves that key
     * out entirely.
     */
    static Map<String, Object> plan(String field, String title, String date) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("Guid", "plan-" + title);
        plan.put(field, title);
        plan.put("UserID", AppUtils.getUserId());
        if (date != null) {
            plan.put("CountDownDate", date);
        }
        return plan;
    }

    @Test
    public void loadsTheArticlesNewerOlderAndTheirReadCounts() {
        ArtLifeFragment tab = openArtLifeTab();
        assertEquals(List.of("夜空下的露营", "家常菜：番茄炒蛋", "跑步入门", "春天的第一束花", "读书笔记：时间管理"), titles(tab));
        assertEquals("阅读量：9", tab.articleItems.get(0).get("read_number"));

        tab.refreshLayout.autoLoadMore();
        // Seven is the five of the first page plus the two older articles left on the server, and
        // the oldest one ends up last.
        waitUntil("the older articles", () -> tab.articleItems.size() == 7);
        assertEquals("清晨的一杯咖啡", tab.articleItems.getLast().get("title"));

        List<Map<String, Object>> articles = server.getState().list("articles");
        // Copies the first stored article so the new one has every field the list reads, then
        // gives it its own guid, title and a publish time later than any other.
        Map<String, Object> fresh = new LinkedHashMap<>(articles.get(0));
        fresh.put("guid", "art-new");
        fresh.put("title", "新文章");
        fresh.put("publish_time", "2025-12-01 08:00:00");
        articles.add(fresh);
        Map<String, Object> camping = server.getState().find("articles", "guid", "art-007");
        // Saved before the try so the finally block can put the shared record back whatever fails.
        Object read = camping.get("read_number");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the footer slides back
            tab.refreshLayout.autoRefresh();
            waitUntil("the newer article", () -> tab.articleItems.size() == 8);
            assertEquals("新文章", tab.articleItems.getFirst().get("title"));

            // The camping article is at index 1 once the new article sits at the top, which is why
            // the wait below reads row 1.
            camping.put("read_number", 100);
            // Pausing and resuming the activity is what makes the tab fetch the read counts again.
            controller.pause().resume();
            waitUntil("the new read count", () -> "阅读量：100".equals(tab.articleItems.get(1).get("read_number")));
        } finally {
            // Undoes both changes to the shared server state so other tests see the seeded
            // articles.
            articles.remove(fresh);
            camping.put("read_number", read);
        }
    }

    @Test
    public void opensAnArticle() {
        ArtLifeFragment tab = openArtLifeTab();
        android.widget.ListView list = tab.rootView.findViewById(R.id.fragment_art_list_listview);

        // Position 1 is the second article in the list, the one the asserts below expect to open.
        list.performItemClick(null, 1, 1);

        Intent started = ThemeTabTest.nextScreen(controller.get());
        assertEquals(ViewArtLifeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("art-006", started.getStringExtra("guid"));
        assertEquals("家常菜：番茄炒蛋", started.getStringExtra("title"));
    }

    @Test
    public void tappingTheTabAgainKeepsEachArticleOnce() {
        ArtLifeFragment tab = openArtLifeTab();

        controller.get().findViewById(R.id.activity_main_art_life).performClick();
        // Two seconds give any extra load the repeated tap could start time to finish before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Still five, so a second tap on the same tab does not append the first page again.
        assertEquals(5, tab.articleItems.size());
    }

    @Test
    public void tappingBesideTheEditPanelCancelsTheEdit() {
        String user = AppUtils.getUserId();
        // Big plans are stored under "<user id>|<kind>", so this dream is found only by the
        // signed-in or anonymous user the tab loads for.
        server.getState().bigPlans.put(user + "|dream", plan("DreamTitle", "看极光", null));
        ArtLifeFragment tab = openArtLifeTab();
        waitUntil("the dream", () -> "看极光".equals(tab.dreamTitleView.getText().toString()));

        tab.dreamLayout.performClick();
        tab.alertText.setText("不算数");
        // Tapping the panel's outer layout, not the save button, must close it and drop the typed
        // text.
        tab.editParentLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, tab.editParentLayout.getVisibility());
        assertEquals("看极光", tab.dreamTitleView.getText().toString());
        // The server record is unchanged, so cancelling sent nothing.
        assertEquals("看极光", server.getState().bigPlans.get(user + "|dream").get("DreamTitle"));
    }

    @Test
    public void loadsEditsAndDeletesTheDreamPlan() {
        String user = AppUtils.getUserId();
        server.getState().bigPlans.put(user + "|dream", plan("DreamTitle", "环游世界", null));
        ArtLifeFragment tab = openArtLifeTab();
        waitUntil("the dream", () -> "环游世界".equals(tab.dreamTitleView.getText().toString()));

        tab.dreamLayout.performClick();
        assertEquals(View.VISIBLE, tab.editParentLayout.getVisibility());
        assertEquals("环游世界", tab.alertText.getText().toString());
        tab.alertText.setText("学会弹琴");
        tab.alertButton.performClick();
        waitUntil("the saved dream", () -> "学会弹琴".equals(tab.dreamTitleView.getText().toString()));
        assertEquals("学会弹琴", server.getState().bigPlans.get(user + "|dream").get("DreamTitle"));
        assertEquals("学会弹琴", PlanStore.getInstance().getDreamPlan().DreamTitle);
        assertEquals(View.GONE, tab.editParentLayout.getVisibility());

        tab.dreamLayout.performClick();
        tab.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deleted dream", () -> tab.dreamTitleView.getText().length() == 0);
        assertNull(server.getState().bigPlans.get(user + "|dream"));
    }

    @Test
    public void savesTheCountdownWithThePickedDate() {
        String user = AppUtils.getUserId();
        server.getState().bigPlans.put(user + "|countdown", plan("CountDownTitle", "考试", "2030-06-07 00:00:00"));
        ArtLifeFragment tab = openArtLifeTab();
        waitUntil("the countdown", () -> "考试".equals(tab.countdownTitleView.getText().toString()));
        // The card shows the stored date reformatted as year, month and day with the "距离" prefix.
        assertEquals("距离2030年06月07日", tab.countdownTimeText.getText().toString());

        tab.countdownLayout.performClick();
        assertEquals("2030年06月07日", tab.alertCountdown.getText().toString());
        tab.countdownTimeButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 0 is shown as 01 in the edit panel.
        picker.updateDate(2031, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback run and write the chosen date into the panel before the title
        // is changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031年01月20日", tab.alertCountdown.getText().toString());
        tab.alertText.setText("毕业");
        tab.alertButton.performClick();

        waitUntil("the saved countdown", () -> "毕业".equals(tab.countdownTitleView.getText().toString()));
        assertEquals("距离2031年01月20日", tab.countdownTimeText.getText().toString());
        // The picked date goes back to the server in the same "yyyy-MM-dd 00:00:00" form it was
        // read in, with the time at midnight.
        assertEquals("2031-01-20 00:00:00", server.getState().bigPlans.get(user + "|countdown").get("CountDownDate"));
    }

    @Test
    public void showsTheRecommendedHealthThemesAndOpensOne() {
        ArtLifeFragment tab = openArtLifeTab();
        // The image gets its tag only after a recommended theme is bound to it, so a non-null tag
        // means the themes have loaded.
        waitUntil("the recommended themes", () -> tab.recommendImage1.getTag() != null);
        assertEquals(View.VISIBLE, tab.recommendImage2.getVisibility());

        tab.recommendImage1.performClick();

        Intent started = ThemeTabTest.nextScreen(controller.get());
        assertEquals(HealthThemeActivity.class.getName(), started.getComponent().getClassName());
        // Looks the started guid up in the server's health themes, so the check holds whichever
        // theme is newest.
        String newest = (String) server.getState().find("health_themes", "guid", started.getStringExtra("guid")).get("health_type_name");
        assertEquals(newest, started.getStringExtra("name"));
    }
}
