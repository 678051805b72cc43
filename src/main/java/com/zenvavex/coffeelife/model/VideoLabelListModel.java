/*
 * Wraps the label entries Gson reads from the JSON key video_label_list; starts empty.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoLabelListModel implements Serializable {
	@SerializedName("video_label_list")
	public List<VideoLabelItemModel> LabelList = new ArrayList<VideoLabelItemModel>();
}
