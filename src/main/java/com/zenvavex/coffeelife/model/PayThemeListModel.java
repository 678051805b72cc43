/*
 * Maps the JSON key result_list to a list of theme payment records.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PayThemeListModel {
	@SerializedName("result_list")
	public List<PayThemeModel> pay_theme_list = new ArrayList<PayThemeModel>();
}
