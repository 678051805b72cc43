/*
 * Shared helpers for the shop tests. Some set up cart lines and addresses for the signed-in user
 * in the server state, one reads that user's cart, and the rest press dialog buttons, find list
 * rows and read texts. userId is set before each test and keys every per-user list in the server
 * state, so inCart, address and cart only make sense after signInACustomer has run.
 */
package com.zenvavex.coffeelife;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Shop tests: each runs as a fresh user of the server stand-in, signed in as the app's login leaves it. */
public abstract class ShopTestCase extends AppTestCase {
    /**
     * Key of the signed-in user's carts and addresses in the server state; set anew before each
     * test.
     */
    protected String userId;

    @Before
    public void signInACustomer() {
        userId = signIn(0);
    }

    /** Puts a line in the user's cart on the server, as adding it from the item's page does. */
    protected void inCart(String shoppingGuid, int amount) {
        Map<String, Object> line = new HashMap<>();
        // Each call adds a separate line with its own Guid, so two calls for the same shoppingGuid
        // give two lines, not one summed amount.
        line.put("Guid", UUID.randomUUID().toString());
        line.put("ShoppingGuid", shoppingGuid);
        line.put("Tag", "");
        line.put("Amount", amount);
        line.put("LastUpdateTime", "2025-04-01 10:00:00");
        // computeIfAbsent creates the user's list on the first line and appends to that list
        // afterwards.
        server.getState().carts.computeIfAbsent(userId, k -> new ArrayList<>()).add(line);
    }

    /** Puts an address in the user's list on the server; returns its Guid. */
    protected String address(String name, String telephone, String detail) {
        Map<String, Object> a = new HashMap<>();
        String guid = UUID.randomUUID().toString();
        a.put("Guid", guid);
        a.put("Name", name);
        a.put("Telephone", telephone);
        a.put("Address", detail);
        a.put("UserGuid", userId);
        a.put("LastUpdateTime", "2025-04-01 10:00:00");
        server.getState().addresses.computeIfAbsent(userId, k -> new ArrayList<>()).add(a);
        // The returned Guid is what an order's AddressGuid holds once this address is chosen.
        return guid;
    }

    protected List<Map<String, Object>> cart() {
        // When the user has no cart yet, a new empty list is returned and not stored, so adding to
        // it leaves the server state unchanged.
        return server.getState().carts.getOrDefault(userId, new ArrayList<>());
    }

    /** Presses a button of the showing dialog (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
    protected static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clearing the shadow's dialogs keeps a later getLatestAlertDialog from returning this
        // closed dialog.
        ShadowAlertDialog.reset();
    }

    /** The i-th row of a list, laid out. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // An exact measure and layout at 1080 by 4000 attach the rows as children; without them
        // getChildAt finds nothing, and it returns null when fewer than i + 1 rows are attached.
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root that shows this text (e.g. a swipe menu's button). */
    protected static View withText(View root, String text) {
        // contentEquals compares characters, so styled text matches as well as a plain String; the
        // search is depth first and returns the first match in child order, or null when none
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
