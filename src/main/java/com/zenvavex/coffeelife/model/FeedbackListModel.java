/*
 * Wraps the feedback entries Gson reads from the JSON key feedback_list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListModel {
	@SerializedName("feedback_list")
	public List<FeedbackItemModel> feedback_list = new ArrayList<FeedbackItemModel>();
}
