/*
 * Short form of a health theme for lists: id, guid, name and small picture path.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class HealthThemeForDisplayModel implements Serializable{
    public int id;
    public String guid;
    public String health_type_name;
    public String health_small_picture_path;
    private static HealthThemeForDisplayModel _instance;

    public HealthThemeForDisplayModel() {
        id = 0;
        guid = "";
        health_type_name = "";
        health_small_picture_path = "";
    }

    /**
     * Returns one object created on first call; new builds independent ones.
     */
    public static HealthThemeForDisplayModel getInstance() {
        if (_instance == null) {
            _instance = new HealthThemeForDisplayModel();
        }

        return _instance;
    }
}
