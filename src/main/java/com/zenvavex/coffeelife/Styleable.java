/*
 * Holder for a one-entry attribute id array; the background value is read at index 0.
 */
package com.zenvavex.coffeelife;

/**
 * Attribute set read by views.WallpaperSurfaceView from its layout: index 0 is the background
 * drawable.
 */
public final class Styleable {
    public static final int[] surfaceViewAttrs = {android.R.attr.background};
}
