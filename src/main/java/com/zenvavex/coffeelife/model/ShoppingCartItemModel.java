/*
 * Holds one cart entry: item text, float price, Amount, image path and a separate StoreAmount,
 * plus a LastUpdateTime whose default uses year offset 115 and month index 0.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class ShoppingCartItemModel implements Serializable
{
	public String Guid;
	public String Tag;
	public String Label;
	public Date   LastUpdateTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
	public float  Price;
	public int    Amount;
	public String Name;
	public String ImagePath;
	
	public int    StoreAmount;
}
