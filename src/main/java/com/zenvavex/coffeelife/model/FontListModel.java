/*
 * Wraps the font list read from the JSON key font_list; it starts empty, so a missing key gives an
 * empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FontListModel implements Serializable{
	@SerializedName("font_list")
	public List<FontModel> VideoList = new ArrayList<FontModel>();
}
