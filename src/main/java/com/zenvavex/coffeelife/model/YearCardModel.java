/*
 * Keeps year-card state in one lazily created shared instance, which logout resets and
 * updateInstance overwrites.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class YearCardModel implements Serializable {
    private YearCardModel() {
    }

    private static YearCardModel _instance = null;

    public static YearCardModel getInstance() {
        if (_instance == null) {
            _instance = new YearCardModel();
        }
        return _instance;
    }

    public boolean available = false;
    public String yearcardtime = "";
    public float money = 0f;
    public float half_money_record = 0f;

    public void logout() {
        available = false;
        yearcardtime = "";
        money = 0f;
        half_money_record = 0f;
        updateInstance();
    }

    /**
     * This matters for instances made by Java deserialization, which bypasses the private
     * constructor. Called on such a copy, it pushes the copy's values into the shared instance;
     * called on the shared instance itself, it changes nothing.
     */
    public void updateInstance() {
        YearCardModel.getInstance().available = available;
        YearCardModel.getInstance().yearcardtime = yearcardtime;
        YearCardModel.getInstance().money = money;
        YearCardModel.getInstance().half_money_record = half_money_record;
    }
}
