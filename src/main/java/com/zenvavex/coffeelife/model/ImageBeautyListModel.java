/*
 * Wraps the list read from the JSON key image_beauty_list; it starts empty, so a missing key gives
 * an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBeautyListModel implements Serializable{
	@SerializedName("image_beauty_list")
	public List<ImageBeautyModel> VideoList = new ArrayList<ImageBeautyModel>();
}
