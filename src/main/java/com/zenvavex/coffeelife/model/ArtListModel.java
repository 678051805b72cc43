/*
 * Wraps the article entries that Gson reads from the JSON key art_list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArtListModel {
	@SerializedName("art_list")
	public List<ArtItemModel> art_list = new ArrayList<ArtItemModel>();
}
