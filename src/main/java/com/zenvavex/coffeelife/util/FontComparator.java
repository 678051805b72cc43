/*
 * Sorts FontModel items by PublishTime, latest first.
 */
package com.zenvavex.coffeelife.util;

import com.zenvavex.coffeelife.model.FontModel;

import java.util.Comparator;

/**
 * Newest first by PublishTime, so index 0 is the newest font and the last one the oldest, as the
 * paging in FontListActivity expects.
 */
public class FontComparator implements Comparator<FontModel> {

    @Override
    public int compare(FontModel left, FontModel right) {
        // Swapping the arguments reverses the natural order; equal times give 0 and keep their
        // order under a stable sort.
        return right.PublishTime.compareTo(left.PublishTime);
    }
}
