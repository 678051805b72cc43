/*
 * Holds arrays of attribute ids that custom views use when reading their XML attributes. An index
 * into an array picks the matching attribute value.
 */
package com.zenvavex.coffeelife;

/**
 * Styleable attribute sets of the app's custom views.
 */
public final class StyleAttrs {
    /**
     * The QuantityView attributes, by index: 0 qv_addButtonBackground, 1 qv_addButtonText,
     * 2 qv_addButtonTextColor, 3 qv_maxQuantity, 4 qv_minQuantity, 5 qv_quantity,
     * 6 qv_quantityBackground, 7 qv_quantityPadding, 8 qv_quantityTextColor,
     * 9 qv_removeButtonBackground, 10 qv_removeButtonText, 11 qv_removeButtonTextColor.
     */
    public static final int[] quantityView = R.styleable.QuantityView;

    /**
     * Private, so the holder is never instantiated.
     */
    private StyleAttrs() {
    }
}
