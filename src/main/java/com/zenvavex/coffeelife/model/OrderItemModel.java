/*
 * Holds one ordered item with its descriptive text, float price, integer amount, image path and a
 * last update time defaulting to a fixed date.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class OrderItemModel implements Serializable{
	public String Guid;
	public String Label;
	public Date LastUpdateTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
	public float Price;
	public String Name;
	public String Tag;
	public int Amount;
	public String ImagePath;
}
