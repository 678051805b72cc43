/*
 * Pairs a theme name with its usage count.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ThemeUseTimeModel implements Serializable {
	public String ThemeName;
	public int Count;
}
