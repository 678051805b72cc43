/*
 * Orders VideoModel objects by CreateTime, newest first, through the raw Comparator interface.
 */
package com.zenvavex.coffeelife.util;

import com.zenvavex.coffeelife.model.VideoModel;

import java.util.Comparator;

public class VideoCreateTimeComparator implements Comparator {
    // 按照创建时间降序
    public int compareByCreateTimeDesc(VideoModel o1, VideoModel o2) {
        // Compares the millisecond values directly instead of subtracting them, so large gaps
        // cannot overflow an int result.
        if (o1.CreateTime.getTime() > o2.CreateTime.getTime()) {
            return -1;
        } else if (o1.CreateTime.getTime() == o2.CreateTime.getTime()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be VideoModel, or the cast throws ClassCastException.
        return this.compareByCreateTimeDesc((VideoModel) o1, (VideoModel) o2);
    }
}
