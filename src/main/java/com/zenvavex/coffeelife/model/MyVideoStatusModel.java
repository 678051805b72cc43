/*
 * Pairs a CheckStatus string with its integer Count.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class MyVideoStatusModel implements Serializable{
	
	public String CheckStatus;
	public int Count;

}
