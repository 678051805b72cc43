/*
 * Bundles a YearCardModel under the JSON key yearcard, starting as the object
 * YearCardModel.getInstance() returns, with a fresh RankItemModel under the key userrank.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YearCardAndUserRankModel implements Serializable
{
	@SerializedName(value = "yearcard")
	public YearCardModel yearcard = YearCardModel.getInstance();
	@SerializedName(value = "userrank")
	public RankItemModel userrank = new RankItemModel();
}
