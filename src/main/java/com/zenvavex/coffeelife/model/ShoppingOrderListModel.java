/*
 * Wraps orders under the JSON key shopping_orders; the list starts empty when the key is missing.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShoppingOrderListModel {
	@SerializedName(value = "shopping_orders")
	public List<ShoppingOrderItemModel> Orders = new ArrayList<ShoppingOrderItemModel>();
}
