/*
 * Wraps per-status counts under the JSON key my_videos_number; the list starts empty when the key
 * is missing.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyVideoStatusListModel {
	
	@SerializedName("my_videos_number")
	public List<MyVideoStatusModel> my_videos_number = new ArrayList<MyVideoStatusModel>();

}
