/*
 * Combines one health theme with its ranked fruit and vegetable entries.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthThemeAndRankingModel implements Serializable {
    public ArrayList<HealthThemeRankingModel> health_theme_ranking;
    public HealthThemeModel health_theme;
    private static HealthThemeAndRankingModel _instance;

    public HealthThemeAndRankingModel() {
        health_theme_ranking = new ArrayList<HealthThemeRankingModel>();
        // No theme until one is assigned, so readers must handle null.
        health_theme = null;
    }

    /**
     * Shared object created on first call; new gives separate ones.
     */
    public static HealthThemeAndRankingModel getInstance() {
        if (_instance == null) {
            _instance = new HealthThemeAndRankingModel();
        }

        return _instance;
    }

}
