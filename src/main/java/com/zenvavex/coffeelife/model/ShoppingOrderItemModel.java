/*
 * Holds one order in flat form: order and delivery identifiers, recipient contact, item text,
 * price, amount, image path and a LastUpdateTime defaulting to a fixed date in local time.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class ShoppingOrderItemModel implements Serializable{
	public String OrderGuid;
	public String DeliveryGuid;
	public String DeliveryCompany;
	public String Receiver;
	public String Telephone;
	public String Address;
	public Date LastUpdateTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
	public String Label;
	public float Price;
	public String Name;
	public String Tag;
	public int Amount;
	public String ImagePath;
}
