/*
 * Wraps the read-count entries that Gson fills from the JSON array keyed artlife_number.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArtLifeReadNumberListModel {
	@SerializedName("artlife_number")
	public List<ArtLifeReadNumberModel> artlife_number_list = new ArrayList<ArtLifeReadNumberModel>();
}
