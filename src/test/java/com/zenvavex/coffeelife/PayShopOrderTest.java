package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** A shop order paid through billing (set paid by the test): reported to the server, which does not confirm it. */
public class PayShopOrderTest extends ShopTestCase {

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        AppUtils.statusText = "";
    }

    @Test
    public void paidOrderIsReportedButTheServerDoesNotConfirmIt() {
        address("王小明", "13912345678", "上海市徐汇区漕溪北路1号");
        inCart("s-002", 4);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitUntil("the cart", () -> ((RecyclerView) cart.findViewById(R.id.activity_shopping_cart_list)).getAdapter().getItemCount() > 0);
        cart.findViewById(R.id.activity_shopping_cart_pay).performClick();
        waitUntil("the payment order", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, next).setup().get();
        TextView total = payment.findViewById(R.id.activity_payment_order_total);
        waitUntil("the order", () -> total.getText().toString().equals("合计：356.00元"));

        PaymentsTest.fetchSigningKey();
        PayTask.setPaidForTest(true);
        payment.findViewById(R.id.activity_payment_order_pay).performClick();
        waitUntil("given_complete", () -> {
            synchronized (server.getState()) {
                return server.getState().givens.stream().anyMatch(g -> payment.orderGuid.equals(g.get("given_title")));
            }
        });
        Map<String, Object> given;
        synchronized (server.getState()) {
            given = server.getState().givens.stream().filter(g -> payment.orderGuid.equals(g.get("given_title"))).findFirst().get();
        }
        assertEquals("支付商品订单", given.get("given_type"));
        assertEquals(356f, ((Number) given.get("total_fee")).floatValue(), 0.001f);
        assertEquals(userId, given.get("user_guid"));
        // the server stand-in cannot confirm the trade: no success dialog, the order stays unpaid, the screen stays
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("unpaid", server.getState().orders.get(payment.orderGuid).get("Status"));
        assertFalse(payment.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
