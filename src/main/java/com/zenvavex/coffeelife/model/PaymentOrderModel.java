/*
 * Combines an OrderInfoModel header with the item list read from the JSON key order_items;
 * OrderInfo starts null while the list starts empty.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentOrderModel implements Serializable{
	public OrderInfoModel OrderInfo;
	@SerializedName(value = "order_items")
	public List<OrderItemModel> OrderItems = new ArrayList<OrderItemModel>();
}
