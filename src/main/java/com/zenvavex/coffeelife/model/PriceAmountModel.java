/*
 * Pairs a Guid and Tag with an integer Amount and float Price.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class PriceAmountModel implements Serializable{
	public String Guid;
	public String Tag;
	public int Amount;
	public float Price;
}
