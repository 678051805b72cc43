/*
 * Sorts ImageBeautyModel items by CreateTime, latest first.
 */
package com.zenvavex.coffeelife.util;

import com.zenvavex.coffeelife.model.ImageBeautyModel;

import java.util.Comparator;

/**
 * Newest first by CreateTime, so index 0 is the newest image and the last one the oldest, as the
 * paging in MyImageBeautyWorksActivity expects.
 */
public class ImageBeautyComparator implements Comparator<ImageBeautyModel> {

    @Override
    public int compare(ImageBeautyModel left, ImageBeautyModel right) {
        // Swapping the arguments reverses the natural order; equal times give 0 and keep their
        // order under a stable sort.
        return right.CreateTime.compareTo(left.CreateTime);
    }
}
