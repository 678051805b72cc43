/*
 * Tests the address screens as a user moves between them. The list starts NewAddressActivity and
 * UpdateAddressActivity for a result. The test builds each screen from the recorded intent, fills
 * its EditTexts and confirms the result dialog. It then hands the result back to the list by hand
 * and checks the rows and the server's addresses for userId.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShopAddressTest extends ShopTestCase {

    /**
     * Types the three fields by the given view ids, so one helper serves both the new-address and
     * the update screen.
     */
    private static void fill(View screen, int nameId, String name, int telId, String tel, int addressId, String address) {
        ((EditText) screen.findViewById(nameId)).setText(name);
        ((EditText) screen.findViewById(telId)).setText(tel);
        ((EditText) screen.findViewById(addressId)).setText(address);
    }

    @Test
    public void addEditAndDeleteBySwipe() {
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = controller.get();
        SwipeRecyclerView rows = list.findViewById(R.id.activity_address_list_list);

        list.findViewById(R.id.activity_address_list_add_address).performClick();
        // Robolectric only records the activity started for a result; the new-address screen is
        // built from that intent by hand.
        ShadowActivity.IntentForResult toNew = shadowOf(list).getNextStartedActivityForResult();
        NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class, toNew.intent).setup().get();
        fill(add.getWindow().getDecorView(), R.id.activity_new_address_name, "王小明", R.id.activity_new_address_telephone,
                "13912345678", R.id.activity_new_address_detail_address, "上海市徐汇区漕溪北路1号");
        add.findViewById(R.id.activity_new_address_save).performClick();
        assertEquals("新增地址成功！", awaitDialog());
        // Confirming the success dialog is what finishes the new-address screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        // Pause, deliver the result, then resume: the order Android uses when returning to an
        // activity. The new row is expected only after this return.
        controller.pause();
        shadowOf(list).receiveResult(toNew.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        controller.resume();
        waitUntil("the new address", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("王小明", text(row(rows, 0), R.id.item_address_name));

        row(rows, 0).findViewById(R.id.item_address_edit).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        UpdateAddressActivity edit = Robolectric.buildActivity(UpdateAddressActivity.class, toEdit.intent).setup().get();
        EditText name = edit.findViewById(R.id.activity_update_address_name);
        // The update screen fills its fields after a load, so the test waits for the old name
        // before typing the new one.
        waitUntil("the address to edit", () -> name.getText().toString().equals("王小明"));
        name.setText("李小红");
        edit.findViewById(R.id.activity_update_address_save).performClick();
        assertEquals("修改地址成功！", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);
        controller.pause();
        shadowOf(list).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        controller.resume();
        waitUntil("the edited address", () -> text(row(rows, 0), R.id.item_address_name).equals("李小红"));

        // Opens the swipe menu of the first row. The click goes to the parent of the '删除' label,
        // the menu item that holds it.
        rows.smoothOpenRightMenu(0);
        ((View) withText(row(rows, 0), "删除").getParent()).performClick();
        assertEquals("是否确认删除该地址？", awaitDialog());
        press(AlertDialog.BUTTON_POSITIVE);
        // Waits for both the toast and the empty list, then checks that the user's list on the
        // server is empty too.
        waitUntil("the deletion", () -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()) && rows.getAdapter().getItemCount() == 0);
        assertTrue(server.getState().addresses.get(userId).isEmpty());
    }

    @Test
    public void aNewAddressNeedsANameAPhoneAndAnAddress() {
        NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        View screen = add.getWindow().getDecorView();
        // Each row holds a name, a phone, an address and the expected message. Every row breaks
        // exactly one rule; for example, the phone '1391234567' has ten digits instead of eleven.
        String[][] refused = {
                {"", "13912345678", "上海市", "用户名不能为空且不能超过十个字！"},
                {"王小明", "1391234567", "上海市", "输入的手机号不对！"},
                {"王小明", "13912345678", "", "收货地址不能为空且不能超过100个字！"},
        };
        for (String[] input : refused) {
            fill(screen, R.id.activity_new_address_name, input[0], R.id.activity_new_address_telephone, input[1],
                    R.id.activity_new_address_detail_address, input[2]);
            add.findViewById(R.id.activity_new_address_save).performClick();
            // The name and phone form the assertion message, so a failure shows which row it was.
            assertEquals(input[0] + "/" + input[1], input[3], awaitDialog());
            press(AlertDialog.BUTTON_POSITIVE);
        }
        // getOrDefault covers a user with no address list at all. The screen also stays open after
        // all three refusals.
        assertTrue(server.getState().addresses.getOrDefault(userId, new java.util.ArrayList<>()).isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditedAddressIsKeptAsTyped() {
        // address(...) stores one address for userId and gives back its guid. The update screen
        // takes that guid as the 'AddressGuid' extra.
        String guid = address("王小明", "13912345678", "上海市徐汇区漕溪北路1号");
        UpdateAddressActivity edit = Robolectric.buildActivity(UpdateAddressActivity.class,
                new Intent().putExtra("AddressGuid", guid)).setup().get();
        EditText detail = edit.findViewById(R.id.activity_update_address_detail_address);
        waitUntil("the address to edit", () -> detail.getText().toString().equals("上海市徐汇区漕溪北路1号"));
        // '&', '+', '%' and spaces carry meaning in URL-encoded form data. The assertion checks
        // that the server keeps them exactly as typed.
        detail.setText("A座&B座 3+1楼 50%路口");
        edit.findViewById(R.id.activity_update_address_save).performClick();
        assertEquals("修改地址成功！", awaitDialog());
        assertEquals("A座&B座 3+1楼 50%路口", server.getState().addresses.get(userId).get(0).get("Address"));
        // The unchanged name shows that editing one field leaves the others as they were.
        assertEquals("王小明", server.getState().addresses.get(userId).get(0).get("Name"));
    }
}
