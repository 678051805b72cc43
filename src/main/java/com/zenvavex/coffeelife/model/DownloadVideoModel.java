/*
 * Status and download URL for a video, both defaulting to empty strings.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class DownloadVideoModel implements Serializable {
	public String status = "";
	public String downloadUrl = "";
}
