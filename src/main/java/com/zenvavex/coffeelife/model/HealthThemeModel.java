/*
 * Full health theme record with name, color, detail, summary type and picture paths; all strings
 * start empty and id at 0.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class HealthThemeModel implements Serializable{
    public int id;
    public String guid;
    public String health_type_name;
    public String health_type_color;
    public String last_update_time;
    public String heath_type_detail;
    public String summary_type;
    public String health_main_picture_path;
    public String health_small_picture_path;

    public HealthThemeModel() {
        id = 0;
        guid = "";
        health_type_name = "";
        health_type_color = "";
        last_update_time = "";
        heath_type_detail = "";
        summary_type = "";
        health_main_picture_path = "";
        health_small_picture_path = "";
    }

    /**
     * Unlike the other models' getInstance, this returns a fresh object on every call, so nothing
     * is shared.
     */
    public static HealthThemeModel getInstance() {
        return new HealthThemeModel();
    }

}
