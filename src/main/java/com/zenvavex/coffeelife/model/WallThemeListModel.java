/*
 * Gson target for a JSON object whose "theme_list" array becomes a list of WallThemeItemModel; the
 * list starts empty.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WallThemeListModel {

    @SerializedName("theme_list")
    public List<WallThemeItemModel> theme_list = new ArrayList<WallThemeItemModel>();
}
