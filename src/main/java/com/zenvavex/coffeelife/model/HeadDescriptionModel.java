/*
 * Pairs a description string with an integer headResId, zero by default.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class HeadDescriptionModel implements Serializable
{
	public String description;
	public int headResId = 0;
}
