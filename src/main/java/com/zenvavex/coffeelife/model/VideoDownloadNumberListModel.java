/*
 * Wraps the download-count entries Gson reads from the JSON key videos_number.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadNumberListModel {
	@SerializedName("videos_number")
	public List<VideoDownloadNumberModel> video_number_list = new ArrayList<VideoDownloadNumberModel>();
}
