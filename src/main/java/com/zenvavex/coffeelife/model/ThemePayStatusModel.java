/*
 * A theme's payment status: theme, user, payment type and amount.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ThemePayStatusModel  implements Serializable {
	public String ThemeName;
	public String UserName;
	public String PayType;
	public int Money;
}
