/*
 * Tests the shopping cart from the item page to payment. openDetail shows an item page and
 * openCart opens the cart and waits for its rows. Helpers press the QuantityView buttons and
 * submit notes, while cart() and inCart read and seed the user's cart on the server. Each test
 * checks the dialog or toast the app raises, the totals shown and what the server holds. Refusals
 * cover sign-in, zero quantities, stock, the 15-character note limit and the 300 order minimum.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zenvavex.coffeelife.model.ChoiceShoppingModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.views.QuantityView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopCartTest extends ShopTestCase {

    /**
     * JUnit makes a new instance for every test, so MainActivity is created at most once per test,
     * on the first openDetail.
     */
    private boolean appRunning;

    private ShoppingDetailActivity openDetail(String guid, String name) {
        if (!appRunning) {
            // the item's page is reached from the app, where MainActivity runs (its panels animate with it)
            Robolectric.buildActivity(MainActivity.class).create();
            // The user guid is set after MainActivity is created, so the item page sees userId.
            AppUtils.setUserGuid(userId);
            appRunning = true;
        }
        // Only Guid and Name travel in the 'ShoppingItem' extra. Stock is filled in later, which
        // is why tests wait for the stock text before buying.
        ChoiceShoppingModel item = new ChoiceShoppingModel();
        item.Guid = guid;
        item.Name = name;
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShoppingItem", item);
        return Robolectric.buildActivity(ShoppingDetailActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    private ShoppingCartActivity openCart(int lines) {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Waits until the adapter holds the expected number of rows, so callers get a loaded cart.
        waitUntil("the cart", () -> list(cart).getAdapter().getItemCount() == lines);
        return cart;
    }

    private static SwipeRecyclerView list(ShoppingCartActivity cart) {
        return cart.findViewById(R.id.activity_shopping_cart_list);
    }

    private static String total(ShoppingCartActivity cart) {
        return ((TextView) cart.findViewById(R.id.activity_shopping_cart_total)).getText().toString();
    }

    /**
     * QuantityView children: 0 is the minus button, 1 the count text and 2 the plus button.
     */
    private static void step(View row, boolean up) {
        ((QuantityView) row.findViewById(R.id.item_shopping_cart_quantity)).getChildAt(up ? 2 : 0).performClick();
    }

    private static void writeNote(ShoppingCartActivity cart, String note) {
        // Opens the note panel from the first row's tag, types the note and submits it.
        row(list(cart), 0).findViewById(R.id.item_shopping_cart_tag).performClick();
        ((EditText) cart.findViewById(R.id.activity_shopping_cart_tag_panel_tag)).setText(note);
        cart.findViewById(R.id.activity_shopping_cart_tag_panel_submit).performClick();
    }

    @Test
    public void addChangeQuantityEditNoteAndRemove() {
        ShoppingDetailActivity detail = openDetail("s-002", "手冲滤杯套装");
        waitUntil("the stock", () -> text(detail.getWindow().getDecorView(), R.id.activity_shopping_detail_store).equals("库存：10 件"));
        detail.findViewById(R.id.activity_shopping_detail_buy).performClick();
        QuantityView quantity = detail.findViewById(R.id.activity_shopping_detail_purchase_quantity);
        // Two presses of plus from 0 give 2. At 89.00 each, the cart total is 178.00.
        quantity.getChildAt(2).performClick();
        quantity.getChildAt(2).performClick();
        detail.findViewById(R.id.activity_shopping_detail_purchase_btn).performClick();
        assertEquals("商品已加入购车，请前往购物车查看。", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);

        detail.findViewById(R.id.activity_shopping_detail_goto).performClick();
        Intent toCart = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), toCart.getComponent().getClassName());
        ShoppingCartActivity cart = openCart(1);
        assertEquals("合计：178.00元", total(cart));

        // One more press raises the line to 3, so the total is 3 × 89.00 = 267.00.
        step(row(list(cart), 0), true);
        waitUntil("the new total", () -> total(cart).equals("合计：267.00元"));
        assertEquals(3, ((Number) cart().get(0).get("Amount")).intValue());

        writeNote(cart, "送朋友的礼物");
        assertEquals("更新备注信息成功。", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("送朋友的礼物", cart().get(0).get("Tag"));
        assertEquals("备注：送朋友的礼物", text(row(list(cart), 0), R.id.item_shopping_cart_tag));

        // Deletes the line through its swipe menu by clicking the parent of the '删除' label.
        list(cart).smoothOpenRightMenu(0);
        ((View) withText(row(list(cart), 0), "删除").getParent()).performClick();
        assertEquals("是否确认删除当前要购买的商品？", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the empty cart", () -> cart.findViewById(R.id.activity_shopping_cart_empty_layout).getVisibility() == View.VISIBLE
                && list(cart).getAdapter().getItemCount() == 0);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void addingNeedsSignInAQuantityAndStock() {
        ShoppingDetailActivity soldOut = openDetail("s-004", "紫砂壶");
        // s-004 has no stock, so its buy button turns disabled once the item loads.
        waitUntil("the sold-out item", () -> !soldOut.findViewById(R.id.activity_shopping_detail_buy).isEnabled());

        ShoppingDetailActivity detail = openDetail("s-001", "云南小粒咖啡豆");
        waitUntil("the stock", () -> text(detail.getWindow().getDecorView(), R.id.activity_shopping_detail_store).equals("库存：50 件"));
        detail.findViewById(R.id.activity_shopping_detail_buy).performClick();
        // Purchasing straight away sends a quantity of 0, which is refused.
        detail.findViewById(R.id.activity_shopping_detail_purchase_btn).performClick();
        assertEquals("添加购物车的数量不能小于1！", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);

        // After logout even the buy button is refused, and nothing reaches the cart.
        UserInfoModel.getInstance().logout();
        detail.findViewById(R.id.activity_shopping_detail_buy).performClick();
        assertEquals("请先用户登录以后再将商品加入购物车哦！", awaitDialog());
        assertTrue(cart().isEmpty());
    }

    @Test
    public void quantityStaysWithinStockAndAboveZero() {
        // 10 is the whole stock of s-002, as the stock text in the first test shows. Plus would go
        // to 11, so it is refused with a toast.
        inCart("s-002", 10);
        ShoppingCartActivity cart = openCart(1);
        step(row(list(cart), 0), true);
        assertEquals("购买数量需在0到库存数量之间！", ShadowToast.getTextOfLatestToast());

        // The line is set to 1 on the server and a new cart screen is opened to load it. Minus
        // from 1 is refused with a dialog, and the count, the total and the server amount all stay
        // at 1.
        cart().get(0).put("Amount", 1);
        ShoppingCartActivity again = openCart(1);
        step(row(list(again), 0), false);
        assertEquals("数量不能小于1！", awaitDialog());
        assertEquals("1", ((TextView) ((QuantityView) row(list(again), 0).findViewById(R.id.item_shopping_cart_quantity)).getChildAt(1)).getText().toString());
        assertEquals("合计：89.00元", total(again));
        assertEquals(1, ((Number) cart().get(0).get("Amount")).intValue());
    }

    @Test
    public void noteIsKeptAsTypedUpTo15CharactersAndRefusalsAreShown() {
        inCart("s-003", 1);
        ShoppingCartActivity cart = openCart(1);
        // Sixteen characters, one over the limit.
        writeNote(cart, "一二三四五六七八九十一二三四五六");
        assertEquals("备注信息最多只能填写15个字哦！", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);

        // '&', '+' and a space must come back exactly as typed.
        writeNote(cart, "少糖&少冰 +1");
        assertEquals("更新备注信息成功。", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("少糖&少冰 +1", cart().get(0).get("Tag"));

        // Empties the server cart while the screen still shows the line. The next note is
        // therefore refused and the row keeps its old note.
        cart().clear();
        writeNote(cart, "包装好一点");
        assertEquals("购物车中没有该商品！", awaitDialog());
        assertEquals("备注：少糖&少冰 +1", text(row(list(cart), 0), R.id.item_shopping_cart_tag));
    }

    @Test
    public void anOrderNeedsNoEmptyLineATotalOf300AndStock() {
        // A line with amount 0 blocks payment, and the dialog names the item.
        inCart("s-003", 0);
        ShoppingCartActivity cart = openCart(1);
        cart.findViewById(R.id.activity_shopping_cart_pay).performClick();
        assertEquals("商品《陶瓷茶杯》购买数量为0，请移出购物车！", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);

        // The dialog below shows that eleven of s-003 still total under 300, the next check in
        // order.
        cart().get(0).put("Amount", 11);
        ShoppingCartActivity small = openCart(1);
        small.findViewById(R.id.activity_shopping_cart_pay).performClick();
        assertEquals("支付订单总额小于300元，请选购更多的商品。（出于成本考虑，总额需要在300元以上，敬请理解。）", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);

        cart().clear();
        // Eleven of s-002 total 11 × 89.00 = 979.00, above the minimum. They exceed its stock of
        // 10, so the stock check refuses them.
        inCart("s-002", 11);
        ShoppingCartActivity tooMany = openCart(1);
        tooMany.findViewById(R.id.activity_shopping_cart_pay).performClick();
        assertEquals("手冲滤杯套装 库存不足！", awaitDialog());
        // The refusal leaves the cart line in place, creates no order for the user and starts no
        // activity.
        assertEquals(1, cart().size());
        assertTrue(server.getState().orders.values().stream().noneMatch(o -> userId.equals(o.get("UserGuid"))));
        assertNull(shadowOf(tooMany).getNextStartedActivity());
    }

    @Test
    public void theCartNeedsSignIn() {
        UserInfoModel.getInstance().logout();
        // Opening the cart while signed out shows a dialog, and confirming it closes the cart.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertEquals("请先用户登录以后再进入购物车哦！", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(cart.isFinishing());
    }
}
