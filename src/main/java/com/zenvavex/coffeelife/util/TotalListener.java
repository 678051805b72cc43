/*
 * Callback with no arguments: the implementer recomputes the total from its own state.
 */
package com.zenvavex.coffeelife.util;

/**
 * Told when an item's amount changes, so the screen recomputes and shows its total.
 */
public interface TotalListener {
    void calculateTotal();
}
