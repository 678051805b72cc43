/*
 * Wraps purchase counts under the JSON key shoppings_purchasenumber; the list starts empty when
 * the key is missing.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPurchaseNumberListModel {
	
	@SerializedName(value = "shoppings_purchasenumber")
	public List<ShoppingPurchaseNumberModel> shoppings_purchasenumber = new ArrayList<ShoppingPurchaseNumberModel>();

}
