/*
 * Pairs an article guid with its read count; defaults are empty and zero.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ArtLifeReadNumberModel implements Serializable {
	private ArtLifeReadNumberModel() {

	}

	public String guid = "";
	public int read_number = 0;
}
