/*
 * Touch handler for the back button of ViewHealthCategoriesActivity that plays a scale animation
 * on press and on release. Each loaded animation is stored in the activity's shared animation
 * field before it starts on the touched view.
 */
package com.zenvavex.coffeelife;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Press effect for the back button: it shrinks on down and grows back on up. Returning false lets
 * the touch still reach the click listener, which does the closing.
 */
class HealthCategoriesBackTouchListener implements View.OnTouchListener {

	final ViewHealthCategoriesActivity activity;

	HealthCategoriesBackTouchListener(ViewHealthCategoriesActivity param1) {
		activity = param1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A fresh animation is loaded on every press. Only down and up start one; move and
			// cancel events start nothing here.
			activity.animation = AnimationUtils.loadAnimation(
			        activity, R.anim.scale_down);
			v.startAnimation(activity.animation);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.animation = AnimationUtils.loadAnimation(
			        activity, R.anim.scale_up);
			v.startAnimation(activity.animation);
		}
		event.getAction();
		return false;
	}
}
