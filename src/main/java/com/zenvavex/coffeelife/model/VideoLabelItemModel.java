/*
 * A video label with an integer OrderID.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class VideoLabelItemModel implements Serializable {
	public String Label;
    public int OrderID;
}
