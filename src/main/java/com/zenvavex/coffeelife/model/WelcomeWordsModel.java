/*
 * Pairs a name with its top_words text as a serializable value, both empty by default.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class WelcomeWordsModel implements Serializable {

    public String name="";
    public String top_words="";
}
