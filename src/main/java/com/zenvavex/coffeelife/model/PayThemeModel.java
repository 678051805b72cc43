/*
 * A theme payment record: theme name, user name and payment type.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class PayThemeModel implements Serializable {
    public String ThemeName;
    public String UserName;
    public String PayType;
}
