/*
 * Back button click handler for the category theme screen. finish comes first, and the
 * slide-in-left, slide-out-right pair then applies to that close.
 */
package com.zenvavex.coffeelife;

import android.view.View;

/**
 * Closes the screen with a slide to the right, the same as the back key.
 */
class CategoryThemesBackClickListener implements View.OnClickListener {

	final ViewHealthThemeByCategoryActivity activity;

	CategoryThemesBackClickListener(ViewHealthThemeByCategoryActivity param1) {
		activity = param1;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
