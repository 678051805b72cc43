/*
 * Pairs a ShoppingGuid with an integer PurchaseNumber that starts at 0.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ShoppingPurchaseNumberModel implements Serializable {
	public String ShoppingGuid = "";
	public int    PurchaseNumber = 0;
}
