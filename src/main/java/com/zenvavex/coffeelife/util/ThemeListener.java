/*
 * Receives the ThemeManager each time its day/night state is set.
 */
package com.zenvavex.coffeelife.util;

public interface ThemeListener {
    public void onThemeChanged(ThemeManager tm);
}
