/*
 * Holds an order's header: order, delivery and address guids, carrier, recipient contact and last
 * update time. The deprecated Date constructor reads 115 as years after 1900 and 0 as January, in
 * local time.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class OrderInfoModel implements Serializable{
	public String OrderGuid;
	public String DeliveryGuid;
	public String AddressGuid;
	public String DeliveryCompany;
	public String Name;
	public String Telephone;
	public String Address;
	public Date LastUpdateTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
}
