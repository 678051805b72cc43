/*
 * onQuantityChanged reports each change with its origin; onLimitReached is a separate notice that
 * carries no value.
 */
package com.zenvavex.coffeelife.views;

/**
 * Listener of a QuantityView. newQuantity is the value after the change; programmatically is true
 * when setQuantity made the change, false when a button did.
 */
public interface QuantityListener {
    void onQuantityChanged(int newQuantity, boolean programmatically);

    void onLimitReached();
}
