/*
 * Comparator for sorting ShoppingOrderItemModel lists newest first. The activity argument is not
 * kept.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.ShoppingOrderItemModel;

import java.util.Comparator;

/**
 * Orders the orders of ShoppingOrderActivity by LastUpdateTime, the latest first.
 */
public class ShoppingOrderComparator implements Comparator<ShoppingOrderItemModel> {

    public ShoppingOrderComparator(ShoppingOrderActivity activity) {
    }

    @Override
    public int compare(ShoppingOrderItemModel o1, ShoppingOrderItemModel o2) {
        // The swapped arguments give descending order: times 900 and 700 put the 900 order first.
        // A null LastUpdateTime throws.
        return Long.compare(o2.LastUpdateTime.getTime(), o1.LastUpdateTime.getTime());
    }
}
