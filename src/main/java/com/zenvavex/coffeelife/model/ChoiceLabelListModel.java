/*
 * Wraps the label list found under the JSON key choice_shopping_label_list; the list starts empty,
 * so a missing key yields an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceLabelListModel implements Serializable{
	@SerializedName("choice_shopping_label_list")
	public List<ChoiceLabelItemModel> LabelList = new ArrayList<ChoiceLabelItemModel>();
}
