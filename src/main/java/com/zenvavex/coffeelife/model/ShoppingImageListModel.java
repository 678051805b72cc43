/*
 * Wraps image entries read from the JSON key shopping_image_list; the list starts empty, so a
 * missing key yields an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingImageListModel implements Serializable{
	@SerializedName(value = "shopping_image_list")
	public List<ShoppingImageItemModel> ImageList = new ArrayList<ShoppingImageItemModel>();
}
