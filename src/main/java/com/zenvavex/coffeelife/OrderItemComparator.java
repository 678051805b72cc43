/*
 * Comparator for sorting OrderItemModel lists newest first.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.OrderItemModel;

import java.util.Comparator;

/**
 * Orders the order items of PaymentOrderActivity by LastUpdateTime, the latest first.
 */
public class OrderItemComparator implements Comparator<OrderItemModel> {

    public OrderItemComparator(PaymentOrderActivity activity) {
    }

    @Override
    public int compare(OrderItemModel o1, OrderItemModel o2) {
        // The swapped arguments give descending order: times 200 and 100 put the 200 item first. A
        // null LastUpdateTime throws.
        return Long.compare(o2.LastUpdateTime.getTime(), o1.LastUpdateTime.getTime());
    }
}
