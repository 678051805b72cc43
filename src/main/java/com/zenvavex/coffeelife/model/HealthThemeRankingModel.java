/*
 * One ranked entry in a health theme: rank, the fruit or vegetable, the reason and main nutrients.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class HealthThemeRankingModel implements Serializable{
    public int id;
    public String last_update_time;
    public int ranking;
    public FruitVegetableModel fruit_vegetable;
    public String ranking_reason;
    public String major_nutritions;
    private static HealthThemeRankingModel _instance;

    public HealthThemeRankingModel() {
        id = 0;
        last_update_time = "";
        ranking = 0;
        // Null until assigned, so readers must check it.
        fruit_vegetable = null;
        ranking_reason = "";
        major_nutritions = "";
    }

    /**
     * Returns one object created on first call.
     */
    public static HealthThemeRankingModel getInstance() {
        if (_instance == null) {
            _instance = new HealthThemeRankingModel();
        }

        return _instance;
    }
}
