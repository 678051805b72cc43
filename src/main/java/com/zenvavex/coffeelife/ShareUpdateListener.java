/*
 * Reapplies the activity's transparent bar styling whenever ThemeManager reports a theme change;
 * WebActivity registers one of these in loadPage.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;

class ShareUpdateListener implements ThemeListener {

    final WebActivity activity;

    ShareUpdateListener(WebActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onThemeChanged(ThemeManager themeManager) {
        activity.applyTransparentBar(themeManager);
    }
}
