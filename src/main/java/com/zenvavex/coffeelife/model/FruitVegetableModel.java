/*
 * Describes one fruit or vegetable: names, type, image, taste, effects, nutrients and index
 * letter.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class FruitVegetableModel implements Serializable {
    public int id;
    public String guid;
    public String name;
    public String other_name;
    public String summary_nutrition;
    public String fruit_vegetable_type;
    public String image_path;
    public String taste_and_feeling;
    public String effect;
    public String nutritional_ingredient;
    public String initial_letter;
    public Date last_update_time;

    private static FruitVegetableModel _instance;

    /**
     * Public, so each new call gives an independent object with empty strings, id 0 and the
     * current time.
     */
    public FruitVegetableModel() {
        id = 0;
        guid = "";
        name = "";
        other_name = "";
        summary_nutrition = "";
        fruit_vegetable_type = "";
        image_path = "";
        taste_and_feeling = "";
        effect = "";
        nutritional_ingredient = "";
        initial_letter = "";
        last_update_time = new Date();
    }

    /**
     * Returns one shared object created on first call, separate from any built with new.
     */
    public static FruitVegetableModel getInstance() {
        if (_instance == null) {
            _instance = new FruitVegetableModel();
        }

        return _instance;
    }

}
