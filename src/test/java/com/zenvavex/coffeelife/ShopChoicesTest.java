/*
 * Robolectric tests of the shop's choices screen, where a tab pager of labels holds one
 * RecyclerView of items per tab. Clicking a row starts a detail activity, and the item travels in
 * the intent as a serializable extra. The first test follows an item from the third label tab to
 * its detail screen, then recreates that screen and checks that the first picture is still
 * requested. The second test checks that the cart button opens the cart only while a user is
 * signed in. The items helper selects a tab first, then reaches its list through the
 * TabPagerAdapter's fragment view.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import com.zenvavex.coffeelife.model.ChoiceShoppingModel;
import com.zenvavex.coffeelife.model.UserInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShopChoicesTest extends ShopTestCase {

    private static RecyclerView items(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.fragment_tab_choices_list);
    }

    @Test
    public void labelTabsListTheirItemsAndAnItemOpensWithItsPictures() {
        FireFlyChoicesActivity choices = Robolectric.buildActivity(FireFlyChoicesActivity.class).setup().get();
        ViewPager pager = choices.findViewById(R.id.fragment_firefly_choices_tab_pager);
        // The count is waited on rather than asserted at once because the labels arrive after the
        // activity starts; three tabs means titles at index 0 and 2 both exist.
        waitUntil("the label tabs", () -> pager.getAdapter().getCount() == 3);
        assertEquals("所有", pager.getAdapter().getPageTitle(0));
        assertEquals("茶具", pager.getAdapter().getPageTitle(2));
        RecyclerView all = items(pager, 0);
        waitUntil("all items", () -> all.getAdapter().getItemCount() == 4);

        RecyclerView list = items(pager, 2);
        // The third tab lists two items; row 1, the second of them, is the one checked by name, by
        // price and by the click below.
        waitUntil("the items of 茶具", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("陶瓷茶杯", text(row(list, 1), R.id.item_choice_shopping_name));
        assertEquals("￥25.50", text(row(list, 1), R.id.item_choice_shopping_price));
        row(list, 1).performClick();

        // Under Robolectric the click only records the intent and starts nothing, so the detail
        // activity is built by hand from that same intent.
        Intent detail = shadowOf(choices).getNextStartedActivity();
        assertEquals("陶瓷茶杯", ((ChoiceShoppingModel) detail.getSerializableExtra("ShoppingItem")).Name);
        ActivityController<ShoppingDetailActivity> controller = Robolectric.buildActivity(ShoppingDetailActivity.class, detail).setup();
        ShoppingDetailActivity activity = controller.get();
        ViewPager pictures = activity.findViewById(R.id.activity_shopping_detail_tab_pager);
        waitUntil("the pictures", () -> pictures.getAdapter() != null);
        assertEquals(2, pictures.getAdapter().getCount());
        waitUntil("the stock", () -> text(activity.getWindow().getDecorView(), R.id.activity_shopping_detail_store).equals("库存：30 件"));

        // recreate destroys the activity and builds a new one from its saved state, so the pager
        // and its fragments are new objects and are looked up again below.
        controller.recreate();   // as a rotation does
        ViewPager again = controller.get().findViewById(R.id.activity_shopping_detail_tab_pager);
        waitUntil("the pictures again", () -> again.getAdapter() != null);
        // FragmentPagerAdapter tags its page fragments android:switcher:<pager id>:<position>, so
        // this finds the first picture page of the new pager.
        View page = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + again.getId() + ":0").getView();
        String request = ((SimpleDraweeView) page.findViewById(R.id.fragment_shopping_image_image)).getController().toString();
        // The image request shows up in the controller's toString, so this checks that the first
        // page still loads the first picture after recreation.
        assertTrue(request, request.contains("http://api.shop.example/media/shop/cup.jpg"));
    }

    @Test
    public void theCartButtonNeedsSignIn() {
        FireFlyChoicesActivity choices = Robolectric.buildActivity(FireFlyChoicesActivity.class).setup().get();
        // Before logout the user state set up for the test lets the click reach the cart.
        choices.findViewById(R.id.fragment_firefly_choices_shopping_cart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(choices).getNextStartedActivity().getComponent().getClassName());

        UserInfoModel.getInstance().logout();
        choices.findViewById(R.id.fragment_firefly_choices_shopping_cart).performClick();
        assertEquals("请先用户登录以后再进入购物车哦！", awaitDialog());
        // getNextStartedActivity already consumed the cart intent above, so null here means the
        // second click started nothing.
        assertNull(shadowOf(choices).getNextStartedActivity());
    }
}
