/*
 * Holds one label string paired with an integer OrderID.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ChoiceLabelItemModel implements Serializable{
	public String Label;
	public int    OrderID;
}
