/*
 * Supplies Fresco's bitmap memory-cache limits. The cache byte size comes from a configured
 * megabyte budget, and the entry limits are chosen by API level; get delegates to
 * getMemoryCacheParams.
 */
package com.zenvavex.coffeelife.util;

import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    /**
     * The only constructor overwrites this initial 10.
     */
    private int maxSizeMb = 10;

    public MemoryCacheParamsSupplier(int maxSizeMb) {
        this.maxSizeMb = maxSizeMb;
    }

    /**
     * Budgets under 32 MB get a fixed 4 MB and budgets under 64 MB a fixed 6 MB; larger ones get a
     * fifth. For example, 10 yields 4 MB, 40 yields 6 MB, and 100 yields 20 MB (20971520 bytes).
     */
    private int calculateCacheSize() {
        final int maxCacheSize = Math.min(maxSizeMb * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxCacheSize < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxCacheSize < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxCacheSize / 5;
        }
    }

    public MemoryCacheParams getMemoryCacheParams() {
        // From Lollipop on, the cache allows 56 entries, with a small eviction-queue entry
        // limit. Older versions allow 128 entries and leave the other limits open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(
                    calculateCacheSize(),
                    56 /* max cache entries */,
                    Integer.MAX_VALUE,
                    5,
                    Integer.MAX_VALUE);
        } else {
            return new MemoryCacheParams(
                    calculateCacheSize(),
                    128,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }

    @Override
    public MemoryCacheParams get() {
        return getMemoryCacheParams();
    }

}
