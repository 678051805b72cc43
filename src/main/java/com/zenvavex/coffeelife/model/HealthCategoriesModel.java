/*
 * Holds a list of health category names, empty on construction.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthCategoriesModel implements Serializable {
    public ArrayList<String> health_categories;
    private static HealthCategoriesModel _instance;

    public HealthCategoriesModel() {
        health_categories = new ArrayList<String>();
    }

    /**
     * Lazily creates one shared object; objects made with new are separate from it.
     */
    public static HealthCategoriesModel getInstance() {
        if (_instance == null) {
            _instance = new HealthCategoriesModel();
        }

        return _instance;
    }

}
