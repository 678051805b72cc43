/*
 * Theme change listener for the category screen. It hands the new ThemeManager straight to
 * applyTransparentBar, so the activity restyles itself from the current theme.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;

/**
 * Reapplies the bar, title colour and back-button image whenever the app theme changes.
 */
class CategoryThemesThemeListener implements ThemeListener {

	final ViewHealthThemeByCategoryActivity activity;

	CategoryThemesThemeListener(ViewHealthThemeByCategoryActivity param1) {
		activity = param1;
	}

	@Override
	public void onThemeChanged(ThemeManager themeManager) {
		activity.applyTransparentBar(themeManager);
	}
}
