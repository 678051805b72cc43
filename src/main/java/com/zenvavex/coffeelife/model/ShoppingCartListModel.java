/*
 * Wraps cart entries read from the JSON key shopping_carts; the list starts empty, so a missing
 * key yields an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListModel implements Serializable
{
	@SerializedName(value = "shopping_carts")
	public List<ShoppingCartItemModel> ShoppingCarts = new ArrayList<ShoppingCartItemModel>();
}
