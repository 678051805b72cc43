/*
 * Wraps the balance entries Gson reads from the JSON key firefly_money.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FireflyMoneyListModel {
    @SerializedName("firefly_money")
    public List<FireflyMoneyModel> firefly_money= new ArrayList<FireflyMoneyModel>();
}
