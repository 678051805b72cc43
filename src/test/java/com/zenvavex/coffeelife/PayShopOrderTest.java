/*
 * Buys a cart item from cart to order list. ShopTestCase helpers seed the address and cart, the
 * cart's pay button starts PaymentOrderActivity, and the test builds that screen from the recorded
 * Intent. It then pays with PayTask set to report success. The server's givens hold the payment,
 * found by the order guid, and ShoppingOrderActivity reads the order back with its receiver.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** A shop order paid through billing (set paid by the test): the server takes the paid trade and lists the order. */
public class PayShopOrderTest extends ShopTestCase {

    /**
     * PayTask's paid flag and AppUtils.statusText are static, so they are reset to keep later
     * tests unpaid and without a key.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        AppUtils.statusText = "";
    }

    @Test
    public void paidOrderIsConfirmedAndListedWithItsReceiver() {
        address("王小明", "13912345678", "上海市徐汇区漕溪北路1号");
        // Four of item s-002; the expected total of 356.00 means 89.00 each.
        inCart("s-002", 4);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitUntil("the cart", () -> ((RecyclerView) cart.findViewById(R.id.activity_shopping_cart_list)).getAdapter().getItemCount() > 0);
        cart.findViewById(R.id.activity_shopping_cart_pay).performClick();
        // peekNextStartedActivity leaves the Intent queued, so the next line can still take it.
        waitUntil("the payment order", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, next).setup().get();
        TextView total = payment.findViewById(R.id.activity_payment_order_total);
        waitUntil("the order", () -> total.getText().toString().equals("合计：356.00元"));

        // Pay needs the signing key in statusText, so it is fetched before the pay button is
        // pressed.
        PaymentsTest.fetchSigningKey();
        PayTask.setPaidForTest(true);
        payment.findViewById(R.id.activity_payment_order_pay).performClick();
        PaymentsTest.waitForDialog("支付成功，我们将会尽快为你安排发货，可在我的商品订单中查看发货状态和快递单号！");
        Map<String, Object> given;
        synchronized (server.getState()) {
            // The given whose title is the order guid; get() throws if the server recorded none.
            given = server.getState().givens.stream().filter(g -> payment.orderGuid.equals(g.get("given_title"))).findFirst().get();
        }
        assertEquals("支付商品订单", given.get("given_type"));
        // The reported fee equals the total shown on the payment screen.
        assertEquals(356f, ((Number) given.get("total_fee")).floatValue(), 0.001f);
        assertEquals(userId, given.get("user_guid"));

        ShoppingOrderActivity orders = Robolectric.buildActivity(ShoppingOrderActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.activity_shopping_order_list);
        waitUntil("the order list", () -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("手冲滤杯套装", text(row, R.id.item_shopping_order_name));
        // The receiver's name and phone are joined by two spaces.
        assertEquals("王小明  13912345678", text(row, R.id.item_shopping_order_receiver));
        assertEquals("待发货", text(row, R.id.item_shopping_order_delivery));
    }
}
