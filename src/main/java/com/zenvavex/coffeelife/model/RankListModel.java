/*
 * Maps the JSON key ranks to rank_list, which starts empty so a missing key gives no entries.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表
 */
public class RankListModel
{
	@SerializedName("ranks")
	public List<RankItemModel> rank_list = new ArrayList<RankItemModel>();
}
