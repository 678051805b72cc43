/*
 * Holds the display themes under one category, starting as an empty list.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthThemesByCategoryModel implements Serializable {
    public ArrayList<HealthThemeForDisplayModel> health_themes;
    private static HealthThemesByCategoryModel _instance;

    public HealthThemesByCategoryModel() {
        health_themes = new ArrayList<HealthThemeForDisplayModel>();
    }

    /**
     * Shared object created on first call, apart from objects made with new.
     */
    public static HealthThemesByCategoryModel getInstance() {
        if (_instance == null) {
            _instance = new HealthThemesByCategoryModel();
        }

        return _instance;
    }

}
