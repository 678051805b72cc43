/*
 * Scales spacingDp by display density and rounds to the nearest pixel, e.g. 8 dp at density 1.5
 * gives 12 px, then hands the result to SpacingItemDecoration.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;

/**
 * SpacingItemDecoration with the gap given in dp, converted with the context's screen density.
 */
public class GridSpacingDecoration extends SpacingItemDecoration {

    public GridSpacingDecoration(Context context, int spacingDp) {
        super(Math.round(spacingDp * context.getResources().getDisplayMetrics().density));
    }
}
