/*
 * Pairs an integer Money amount with an integer FireFlyMoney amount.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class MoneyToFireflyMoneyModel implements Serializable{
	public int Money;
	public int FireFlyMoney;
}
