/*
 * Pairs an integer MaxAmount with a Result string.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class UpdateAmountModel implements Serializable{
	public int MaxAmount;
	public String Result;
}
