/*
 * Holds a single CSRF token string.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class CsrfModel implements Serializable {
	public String csrf;
}
