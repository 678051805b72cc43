/*
 * Pairs a user guid with an integer balance.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class FireflyMoneyModel implements Serializable {
    public String UserGuid;
    public int Balance;
}
