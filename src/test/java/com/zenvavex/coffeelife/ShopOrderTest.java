/*
 * Turns a cart held in the server state into a payment order through the cart's pay button, then
 * checks the payment screen, the order saved on the server and the address flow. orderFromCart is
 * the shared path: it needs cart lines that inCart put in first, and it returns the controller so
 * a test can pause and resume the payment screen. Orders are looked up in the server state by the
 * screen's orderGuid.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ShopOrderTest extends ShopTestCase {

    /**
     * AppUtils.statusText is static, so it keeps its value between tests in the same run; it is
     * emptied after each one.
     */
    @After
    public void dropKey() {
        AppUtils.statusText = "";
    }

    /** Makes the order from the cart; returns the payment order screen it opens. */
    private ActivityController<PaymentOrderActivity> orderFromCart() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The list is read only once it has a line, so the pay click below acts on a loaded cart;
        // a test must call inCart before this.
        waitUntil("the cart", () -> ((RecyclerView) cart.findViewById(R.id.activity_shopping_cart_list)).getAdapter().getItemCount() > 0);
        cart.findViewById(R.id.activity_shopping_cart_pay).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still returns it.
        waitUntil("the payment order", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentOrderActivity.class, next).setup();
    }

    @Test
    public void orderFromTheCartShowsWithItsAddressAndStaysUnpaid() {
        address("王小明", "13912345678", "上海市徐汇区漕溪北路1号");
        inCart("s-002", 4);
        PaymentOrderActivity payment = orderFromCart().get();
        TextView total = payment.findViewById(R.id.activity_payment_order_total);
        waitUntil("the order", () -> total.getText().toString().equals("合计：356.00元"));
        assertEquals("共4件商品", ((TextView) payment.findViewById(R.id.activity_payment_order_shop_amount)).getText().toString());
        assertEquals("王小明", ((TextView) payment.findViewById(R.id.activity_payment_order_address_name)).getText().toString());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.activity_payment_order_address_layout).getVisibility());
        // Making the order leaves the user's cart on the server empty.
        assertEquals(0, cart().size());

        PaymentsTest.fetchSigningKey();
        payment.findViewById(R.id.activity_payment_order_pay).performClick();
        // The payment attempt ends in the failure toast, and the order's Status on the server
        // stays unpaid.
        waitUntil("the billing answer", () -> "支付订单失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.getState().orders.get(payment.orderGuid);
        assertEquals("unpaid", order.get("Status"));

        ShoppingOrderActivity orders = Robolectric.buildActivity(ShoppingOrderActivity.class).setup().get();
        // After the failed payment, the order list screen shows its empty layout.
        waitUntil("the order list", () -> orders.findViewById(R.id.activity_shopping_order_empty_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anOrderWithoutAddressIsNotPaidUntilOneIsChosen() {
        inCart("s-001", 8);
        ActivityController<PaymentOrderActivity> controller = orderFromCart();
        PaymentOrderActivity payment = controller.get();
        waitUntil("the order", () -> payment.paymentOrder != null);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.activity_payment_order_address_empty).getVisibility());
        payment.findViewById(R.id.activity_payment_order_pay).performClick();
        assertEquals("收货地址还没填好，不能支付！", awaitDialog());
        // Pressing the positive button closes the dialog and idles the looper, so the refused pay
        // attempt is finished before the address is added.
        press(AlertDialog.BUTTON_POSITIVE);

        // The address is added on the server only after the refused payment, so the list screen
        // opened next finds exactly this one row.
        String chosen = address("王小明", "13912345678", "上海市徐汇区漕溪北路1号");
        payment.findViewById(R.id.activity_payment_order_address_change_layout).performClick();
        Intent toList = shadowOf(payment).getNextStartedActivity();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.activity_address_list_list);
        waitUntil("the addresses", () -> rows.getAdapter().getItemCount() == 1);
        ((View) row(rows, 0).findViewById(R.id.item_address_selected).getParent()).performClick();
        waitUntil("the choice", list::isFinishing);
        // Choosing the row writes its Guid to the order on the server as AddressGuid, before the
        // payment screen shows it.
        assertEquals(chosen, server.getState().orders.get(payment.orderGuid).get("AddressGuid"));

        // Pausing and resuming runs the payment screen's resume path again, which must read the
        // order back with its new address.
        controller.pause().resume();
        TextView name = payment.findViewById(R.id.activity_payment_order_address_name);
        waitUntil("the order's address", () -> name.getText().toString().equals("王小明"));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.activity_payment_order_address_layout).getVisibility());
    }
}
