/*
 * Wraps the list under the JSON key money_to_fireflymoney_list; it starts empty, and this class
 * does not implement Serializable.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MoneyToFireflyMoneyModelListModel {
	
	@SerializedName("money_to_fireflymoney_list")
	public List<MoneyToFireflyMoneyModel> firefly_money = new ArrayList<MoneyToFireflyMoneyModel>();
	
	

}
