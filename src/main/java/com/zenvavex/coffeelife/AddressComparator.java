/*
 * Sorts address items newest first by comparing LastUpdateTime in milliseconds with the arguments
 * swapped to reverse the order. The constructor takes the activity but keeps nothing from it.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.AddressItemModel;

import java.util.Comparator;

/**
 * Orders the addresses of AddressListActivity by LastUpdateTime, the latest first.
 */
public class AddressComparator implements Comparator<AddressItemModel> {

    public AddressComparator(AddressListActivity activity) {
    }

    @Override
    public int compare(AddressItemModel o1, AddressItemModel o2) {
        return Long.compare(o2.LastUpdateTime.getTime(), o1.LastUpdateTime.getTime());
    }
}
