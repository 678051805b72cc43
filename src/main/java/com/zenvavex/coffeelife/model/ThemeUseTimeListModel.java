/*
 * Wraps the theme usage counts Gson reads from the JSON key use_time_list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThemeUseTimeListModel {
	@SerializedName("use_time_list")
	public List<ThemeUseTimeModel> use_time_list = new ArrayList<ThemeUseTimeModel>();
}
