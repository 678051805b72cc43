/*
 * Shows a list of health categories that it requests as JSON from the app server, with a themed
 * loading image, title colour and back-button image. onCreate inflates the layout and
 * getContentView finds the views, loads the theme's loading image and starts the request. It then
 * applies the current theme and registers a ThemeManager listener so later theme changes can be
 * reapplied. Loading state and results are handled by helper listener and callback classes that
 * are given this activity. The back key finishes the screen with a slide animation.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.HealthCategoriesModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;

import java.util.HashMap;

public class ViewHealthCategoriesActivity extends BaseActivity {

	RelativeLayout loadingLayout = null;
	ImageView loadingImage = null;

	LinearLayout categoriesLayout = null;

	ImageView backButton = null;
	TextView titleView = null;

	Animation animation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_health_categories);
		getContentView();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * The views must be looked up first, because loadCategories clears categoriesLayout and
	 * applyTransparentBar styles titleView and backButton. An existing themeListener is reused
	 * rather than replaced, but addListener runs on every call.
	 */
	private void getContentView() {
		categoriesLayout = (LinearLayout) findView(R.id.activity_view_health_categories_list_layout);
		loadingLayout = (RelativeLayout) findView(R.id.activity_view_plan_loadingLayout);
		loadingImage = (ImageView) findView(R.id.activity_view_plan_loading);

		backButton = (ImageView) findView(R.id.activity_view_health_goback);
		titleView = (TextView) findView(R.id.activity_view_health_categories_title);

		AppUtils.loadAssetImage(this, loadingImage,
		        ThemeManager.getInstance().getLoadingImagePath());
		loadCategories();
		applyTransparentBar(ThemeManager.getInstance());

		if (themeListener == null) {
			themeListener = new HealthCategoriesThemeListener(this);
		}
		ThemeManager.getInstance().addListener(themeListener);

		backButton.setOnTouchListener(new HealthCategoriesBackTouchListener(this));

		backButton.setOnClickListener(new HealthCategoriesBackClickListener(this));
	}

	private void loadCategories() {
		// Clearing the layout first keeps a repeated load from adding its rows after the rows from
		// the earlier load.
		categoriesLayout.removeAllViews();

		String url = "http://www.appserver.example/get_health_categories/";
		String postBody = "";
		HashMap<String, String> headers = new HashMap<String, String>();
		// The request is sent with an empty body and no headers. The shared HealthCategoriesModel
		// singleton is handed to the task together with AppUtils.cacheText.
		JsonRequestTask<HealthCategoriesModel> task = new JsonRequestTask<HealthCategoriesModel>(
		        this, url, postBody, headers, AppUtils.cacheText,
		        HealthCategoriesModel.getInstance());
		// loadingListener is a field initializer, so it already exists when onCreate reaches this
		// call.
		task.setLoadingListener(loadingListener);
		task.setCallback(new HealthCategoriesLoadedCallback(this));
		task.startDelayed();
	}

	@Override
	protected void applyTransparentBar(ThemeManager themeManager) {
		super.applyTransparentBar(themeManager);

		titleView.setTextColor(themeManager.getThemeColor());

		// Day mode uses the day back drawable, and any other mode uses the night one.
		if (themeManager.isDay())
			backButton.setImageResource(R.drawable.btn_back_day);
		else
			backButton.setImageResource(R.drawable.btn_back_night);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so that super does not handle it a second time. The
		// transition is set right after finish so that the exit slides to the right.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	BooleanCallback loadingListener = new HealthCategoriesLoadingListener(this);
}
