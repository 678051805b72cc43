/*
 * Turns the categories model delivered by the request into rows of themed text buttons inside the
 * activity's categoriesLayout. update casts the untyped result and hands it to onCategoriesLoaded.
 * For each category string, onCategoriesLoaded builds a row LinearLayout holding one fixed-size
 * TextView. Each button gets a HealthCategoryTouchListener built from this callback, which reaches
 * the activity through the callback's activity field to open the category screen.
 */
package com.zenvavex.coffeelife;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.HealthCategoriesModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.ArrayList;

/**
 * Builds one button per category once the request returns.
 */
class HealthCategoriesLoadedCallback implements ValueCallback {

	/**
	 * Owning activity: its context, resources and categoriesLayout are used here, and
	 * HealthCategoryTouchListener reaches it through this field.
	 */
	final ViewHealthCategoriesActivity activity;

	HealthCategoriesLoadedCallback(ViewHealthCategoriesActivity param1) {
		activity = param1;
	}

	@Override
	public void update(Object result) {
		// A non-null result of another type throws ClassCastException here; null passes through to
		// the check below.
		onCategoriesLoaded((HealthCategoriesModel) result);
	}

	public void onCategoriesLoaded(HealthCategoriesModel categoriesModel) {
		// A null result leaves the list empty and adds no buttons.
		if (categoriesModel == null)
			return;

		// A null list would throw at size() below; an empty list adds no rows.
		ArrayList<String> categories = categoriesModel.health_categories;
		Resources res = activity.getResources();
		// Rows are appended in list order after any views already in categoriesLayout, so a second
		// call appends a second set of rows.
		for (int i = 0; i < categories.size(); ++i) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(params);
			// The params object is already set on the row, and these edits still apply. In a
			// vertical parent, height 0 with weight 1 gives each row an equal share: four
			// categories get a quarter each.
			params.weight = 1;
			params.height = 0;
			params.gravity = Gravity.CENTER;
			layout.setClipChildren(false);

			// The button text is the raw category string; the touch listener later sends this same
			// text as category_name.
			TextView tv = new TextView(activity);
			tv.setText(categories.get(i));
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setGravity(Gravity.CENTER);
			tv.setHeight(AppUtils.dpToPx(40));
			tv.setClickable(true);
			tv.setFocusable(true);
			// The background follows the theme only at build time. A later theme change does not
			// redraw these buttons.
			Drawable btnBackground = res.getDrawable(R.drawable.btn_plan_day);
			if (!ThemeManager.getInstance().isDay())
				btnBackground = res.getDrawable(R.drawable.btn_plan_night);
			tv.setBackground(btnBackground);
			tv.setTextSize(20);
			// One listener per button, each sharing this callback and so the same activity.
			tv.setOnTouchListener(new HealthCategoryTouchListener(this));

			// Each button is a fixed 240 by 40 dp, centred in its row.
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(240),
			        AppUtils.dpToPx(40));
			tvParams.gravity = Gravity.CENTER;
			tv.setLayoutParams(tvParams);
			layout.addView(tv);

			activity.categoriesLayout.addView(layout);
		}
	}
}
