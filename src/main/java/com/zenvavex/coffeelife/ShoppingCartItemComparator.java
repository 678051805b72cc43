/*
 * Comparator for sorting ShoppingCartItemModel lists newest first. The activity argument is not
 * kept.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.ShoppingCartItemModel;

import java.util.Comparator;

/**
 * Orders the cart items of ShoppingCartActivity by LastUpdateTime, the latest first.
 */
public class ShoppingCartItemComparator implements Comparator<ShoppingCartItemModel> {

    public ShoppingCartItemComparator(ShoppingCartActivity activity) {
    }

    @Override
    public int compare(ShoppingCartItemModel o1, ShoppingCartItemModel o2) {
        // The swapped arguments give descending order: times 500 and 300 put the 500 item first. A
        // null LastUpdateTime throws.
        return Long.compare(o2.LastUpdateTime.getTime(), o1.LastUpdateTime.getTime());
    }
}
