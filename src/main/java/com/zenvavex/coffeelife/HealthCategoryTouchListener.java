/*
 * Touch handler on each category button built by HealthCategoriesLoadedCallback. It turns the
 * pressed text white and opens ViewHealthThemeByCategoryActivity, reaching the activity through
 * the callback's activity field.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Navigation fires on ACTION_DOWN, not on click. The button text becomes category_name, which the
 * next screen uses as its title and as the request parameter. Every other action, including up and
 * cancel, restores the grey text. Returning false keeps default touch handling.
 */
class HealthCategoryTouchListener implements View.OnTouchListener {

	final HealthCategoriesLoadedCallback callback;

	HealthCategoryTouchListener(final HealthCategoriesLoadedCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast throws for a view that is not a TextView; this listener is attached only to the
		// category TextViews.
		TextView tv = (TextView) v;
		if (tv != null)
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tv.setTextColor(Color.WHITE);
				// A down that later becomes a drag or a cancel still opens the screen, because
				// nothing waits for the up event.
				Intent intent = new Intent(callback.activity,
				        ViewHealthThemeByCategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("category_name", tv.getText().toString());

				// The bundle carries only category_name; no other extras are set.
				intent.putExtras(bundle);
				callback.activity.startActivity(intent);
				callback.activity.overridePendingTransition(R.anim.slide_in_right,
				        R.anim.slide_out_left);
			} else {
				tv.setTextColor(Color.parseColor("#666666"));
			}
		return false;
	}
}
