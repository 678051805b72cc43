/*
 * Pairs an integer StoreAmount with a float Price.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ShoppingInfoModel implements Serializable{
	public int StoreAmount;
	public float Price;
}
