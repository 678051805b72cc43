/*
 * One feedback entry with guid, title and content.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class FeedbackItemModel implements Serializable {
	public String guid;
	public String title;
	public String content;
}
