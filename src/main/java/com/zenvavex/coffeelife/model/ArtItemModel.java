/*
 * One article entry: guid, publish time, read count, header image, title, type, sketch and a new
 * flag.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ArtItemModel implements Serializable {
	public String guid;
	public String publish_time;
	public int read_number;
	public String head_image_path;
	public String title;
	public String article_type;
	public String sketch;
	public boolean publish_new;
}
