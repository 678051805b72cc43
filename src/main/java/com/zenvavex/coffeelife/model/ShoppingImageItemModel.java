/*
 * Holds one image path with its Guid, integer OrderID and last update time.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class ShoppingImageItemModel implements Serializable{
	public String Guid;
	public String ImagePath;
	public int    OrderID;
	public Date LastUpdateTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
}
