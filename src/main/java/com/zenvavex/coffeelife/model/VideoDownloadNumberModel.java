/*
 * A video's guid, name and download count, defaulting to empty and zero.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class VideoDownloadNumberModel implements Serializable {
	private VideoDownloadNumberModel() {

	}

	public String Guid = "";
	public String Name = "";
	public int DownloadTime = 0;
}
