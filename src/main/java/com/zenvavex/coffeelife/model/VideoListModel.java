/*
 * Wraps the video entries Gson reads from the JSON key video_list; starts empty.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListModel implements Serializable {
	@SerializedName("video_list")
	public List<VideoModel> VideoList = new ArrayList<VideoModel>();
}
