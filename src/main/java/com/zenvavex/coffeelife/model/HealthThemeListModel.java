/*
 * Holds the recommended health themes, starting with an empty list.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthThemeListModel implements Serializable {
    public ArrayList<HealthThemeModel> recommend_themes;
    private static HealthThemeListModel _instance;

    public HealthThemeListModel() {
        recommend_themes = new ArrayList<HealthThemeModel>();
    }

    /**
     * Shared object built on first call and returned after that.
     */
    public static HealthThemeListModel getInstance() {
        if (_instance == null) {
            _instance = new HealthThemeListModel();
        }

        return _instance;
    }

}
