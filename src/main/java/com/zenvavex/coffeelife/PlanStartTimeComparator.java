/*
 * Raw Comparator that sorts plan maps with string keys in descending order of their start_time
 * Date.
 */
package com.zenvavex.coffeelife;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

// Orders plans by start time, latest first.
class PlanStartTimeComparator implements Comparator {
    final ViewPlanActivity activity;
    
    PlanStartTimeComparator(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    /**
     * start_time must be a non-null Date in both maps, or this throws.
     */
    public int compareByStartTime(final Map<String, Object> map, final Map<String, Object> map2) {
        final Date date = (Date)map.get("start_time");
        final Date date2 = (Date)map2.get("start_time");
        if (date.getTime() == date2.getTime()) {
            return 0;
        }
        // Compares rather than subtracts, so the long difference is never narrowed to int and
        // cannot overflow.
        if (date.getTime() > date2.getTime()) {
            // Later start first: 10:00 against 08:00 returns -1, so the 10:00 plan sorts ahead.
            return -1;
        }
        return 1;
    }
    
    @Override
    public int compare(Object o, Object o2) {
        // The raw arguments are cast here. Elements that are not maps throw ClassCastException,
        // and a missing start_time key gives null, which fails in compareByStartTime.
        return this.compareByStartTime((Map<String, Object>)o, (Map<String, Object>)o2);
    }
}
