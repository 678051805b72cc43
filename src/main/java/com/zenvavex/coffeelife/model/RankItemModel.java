/*
 * Holds one ranking entry's user fields, a rank defaulting to 0 and a float totalMoney.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class RankItemModel implements Serializable
{
	public String telephone;
	public String username;
	public String guid;
	public int    rank = 0;
	public float totalMoney;
}
