/*
 * Wraps the item list found under the JSON key choice_shopping_list; the list starts empty, so a
 * missing key yields an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceShoppingListModel implements Serializable{
	@SerializedName("choice_shopping_list")
	public List<ChoiceShoppingModel> ChoiceShoppingList = new ArrayList<ChoiceShoppingModel>();
}
