/*
 * Exercises the health-theme screens under Robolectric: the category list, the themes of one
 * category, and a theme page with its ranking tabs and focus button. openTheme builds a visible
 * HealthThemeActivity from guid, name and tab extras. It returns only once both the tab container
 * and the focus button are visible, which the tests take to mean the theme and its focus state
 * have loaded. Results are read from the activities' public fields, the intents they start and the
 * server's state. Two tests also change that state: one toggles focus on and then off again, and
 * the other removes, in a finally block, the theme and fruit it added.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.artlife.HealthThemeItemFragment;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.views.TabContainerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HealthThemesTest extends AppTestCase {

    private static HealthThemeActivity openTheme(String guid, int tab) {
        Intent intent = new Intent().putExtra("guid", guid).putExtra("name", "").putExtra("tab", tab);
        // visible() attaches the activity's window, so its views are laid out and shown, not only
        // created.
        HealthThemeActivity activity = Robolectric.buildActivity(HealthThemeActivity.class, intent).setup().visible().get();
        waitUntil("the theme and its focus status", () -> activity.tabContainer.getVisibility() == View.VISIBLE
                && activity.focusButton.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void categoriesListOpensTheThemesOfOneCategory() {
        ViewHealthCategoriesActivity categories = Robolectric.buildActivity(ViewHealthCategoriesActivity.class).setup().get();
        LinearLayout list = categories.categoriesLayout;
        // Two rows are expected; the first child of the second row is the category button checked
        // below.
        waitUntil("the categories", () -> list.getChildCount() == 2);
        TextView button = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals("调理肠胃", button.getText().toString());

        // The category is opened by a raw ACTION_DOWN touch at (5, 5) rather than performClick, so
        // the button must react to the press itself.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent byCategory = shadowOf(categories).getNextStartedActivity();
        assertEquals(ViewHealthThemeByCategoryActivity.class.getName(), byCategory.getComponent().getClassName());

        // category_name is added to the started intent before the next screen is built, so that
        // screen lists the themes of the category named here.
        byCategory.putExtra("category_name", "改善体质");
        ViewHealthThemeByCategoryActivity themes = Robolectric.buildActivity(ViewHealthThemeByCategoryActivity.class, byCategory).setup().get();
        GridView grid = themes.gridView;
        waitUntil("the themes of the category", () -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("增强免疫", themes.themeItems.get(1).get("ItemText"));

        // Position 1 opens the second theme, whose guid must arrive in the guid extra of the
        // started intent.
        grid.performItemClick(null, 1, 1);
        Intent theme = shadowOf(themes).getNextStartedActivity();
        assertEquals(HealthThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("ht-immune", theme.getStringExtra("guid"));
    }

    @Test
    public void themeShowsItsHeaderAndOneRankingPagePerFruitOrVegetable() {
        HealthThemeActivity activity = openTheme("ht-immune", 0);

        assertEquals("增强免疫", activity.titleView.getText().toString());
        assertNotNull(activity.backgroundImage.getDrawable());
        ViewPager pager = activity.tabPager;
        // ht-immune ranks three items, so the pager and the tab container each hold three entries,
        // labelled No.1 to No.3.
        assertEquals(3, pager.getAdapter().getCount());
        TabContainerView tabs = activity.tabContainer;
        assertEquals(3, tabs.getChildCount());
        assertEquals("No.3", ((TextView) tabs.getChildAt(2).findViewById(R.id.tv_tab_text)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Clicking the third tab must move the pager to index 2 and move the selected state from
        // tab 0 to tab 2. Waiting for that fragment's view ensures the page exists before its text
        // is read.
        tabs.getChildAt(2).performClick();
        waitUntil("the third page", () -> activity.fragments[2].getView() != null);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        HealthThemeItemFragment third = (HealthThemeItemFragment) activity.fragments[2];
        assertEquals("No.3  菠菜", ((TextView) third.getView().findViewById(R.id.fragment_health_theme_item_name)).getText().toString());
    }

    @Test
    public void aRecreatedThemeStillShowsItsRankingPage() {
        Intent intent = new Intent().putExtra("guid", "ht-immune").putExtra("name", "").putExtra("tab", 0);
        ActivityController<HealthThemeActivity> controller = Robolectric.buildActivity(HealthThemeActivity.class, intent).setup().visible();
        waitUntil("the theme", () -> controller.get().tabContainer.getVisibility() == View.VISIBLE);
        controller.recreate();   // as a rotation does
        HealthThemeActivity again = controller.get();
        waitUntil("the theme again", () -> again.tabContainer.getVisibility() == View.VISIBLE);
        // The page is looked up in the fragment manager by the tag format FragmentPagerAdapter
        // uses, android:switcher:<pager id>:<position>. This finds the fragment as restored after
        // the recreate.
        View page = again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + again.tabPager.getId() + ":0").getView();
        assertEquals("No.1  橙子", ((TextView) page.findViewById(R.id.fragment_health_theme_item_name)).getText().toString());
    }

    @Test
    public void focusIsKeptByTheServerAndShownWhenTheThemeIsOpenedAgain() {
        HealthThemeActivity activity = openTheme("ht-eyes", 0);
        // The focus state is carried by the button's tag: one string before focusing, another
        // after.
        assertEquals("关注", activity.focusButton.getTag());

        activity.focusButton.performClick();
        waitUntil("the focus reply", () -> "已关注".equals(activity.focusButton.getTag()));
        // The server keeps focus per user id, so a freshly opened theme must read the focused
        // state back from it.
        assertTrue(server.getState().focused.get(AppUtils.getUserId()).contains("ht-eyes"));
        assertEquals("已关注", openTheme("ht-eyes", 0).focusButton.getTag());

        // Unfocusing happens on another new instance, so a page opened later can also undo the
        // focus. Afterwards the server set no longer holds ht-eyes, and a further open shows the
        // unfocused tag.
        HealthThemeActivity again = openTheme("ht-eyes", 0);
        again.focusButton.performClick();
        waitUntil("the unfocus reply", () -> "关注".equals(again.focusButton.getTag()));
        assertFalse(server.getState().focused.get(AppUtils.getUserId()).contains("ht-eyes"));
        assertEquals("关注", openTheme("ht-eyes", 0).focusButton.getTag());
    }

    @Test
    public void themeWhosePicturesFailToDownloadStillShowsItsRankings() {
        // Adds a fruit and a theme whose picture paths end in lost to the server's lists. The
        // theme ranks that fruit first and fv-apple second.
        Map<String, Object> lost = new HashMap<>();
        lost.put("guid", "fv-lost");
        lost.put("name", "无图果");
        lost.put("image_path", "http://www.health-service.example/media/fv/lost");
        server.getState().list("fruit_vegetables").add(lost);
        Map<String, Object> first = new HashMap<>(), second = new HashMap<>();
        first.put("ranking", 1);
        first.put("fruit_vegetable", "fv-lost");
        second.put("ranking", 2);
        second.put("fruit_vegetable", "fv-apple");
        Map<String, Object> theme = new HashMap<>();
        theme.put("guid", "ht-lost");
        theme.put("health_type_name", "无图主题");
        theme.put("health_main_picture_path", "http://www.health-service.example/media/health/lost");
        theme.put("ranking", Arrays.asList(first, second));
        server.getState().list("health_themes").add(theme);
        // The finally block removes both entries, so tests that later use the same server state do
        // not see them.
        try {
            // Opening on tab 1 checks that the requested tab is still selected, with two tabs,
            // even though the pictures of this theme fail.
            HealthThemeActivity activity = openTheme("ht-lost", 1);

            assertEquals("无图主题", activity.titleView.getText().toString());
            assertEquals(2, activity.tabContainer.getChildCount());
            assertEquals(1, activity.tabPager.getCurrentItem());
        } finally {
            server.getState().list("health_themes").remove(theme);
            server.getState().list("fruit_vegetables").remove(lost);
        }
    }
}
