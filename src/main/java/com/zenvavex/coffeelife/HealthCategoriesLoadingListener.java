/*
 * Switches ViewHealthCategoriesActivity's loading overlay through the BooleanCallback interface,
 * so a request can show or hide it without holding the view.
 */
package com.zenvavex.coffeelife;

import android.widget.LinearLayout;

import com.zenvavex.coffeelife.util.BooleanCallback;

/**
 * Shows the loading overlay while the request runs, then removes it from layout. The null check
 * covers calls made before the views are looked up.
 */
class HealthCategoriesLoadingListener implements BooleanCallback {

	final ViewHealthCategoriesActivity activity;

	HealthCategoriesLoadingListener(ViewHealthCategoriesActivity param1) {
		activity = param1;
	}

	@Override
	public void onToggle(boolean on) {
		if (activity.loadingLayout == null)
			return;

		activity.loadingLayout.setVisibility(on ? LinearLayout.VISIBLE
		        : LinearLayout.GONE);
	}
}
