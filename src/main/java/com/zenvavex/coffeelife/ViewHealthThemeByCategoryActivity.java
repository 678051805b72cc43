/*
 * Shows the health themes for a single category, whose name arrives in the "category_name" intent
 * extra. onCreate reads that name and getContentView shows it as the title. A static map of four
 * category names picks the header background. It then finds the grid and loading views and starts
 * a JSON request that posts the name. Title colour and back-button images follow ThemeManager,
 * which also gets a listener for later changes. Loading state and results go to helper listener
 * and callback classes that are given this activity.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.HealthThemesByCategoryModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewHealthThemeByCategoryActivity extends BaseActivity {

	/**
	 * Maps category names to header background drawables. A name that is not in the map leaves the
	 * layout's own background in place.
	 */
	static HashMap<String, Integer> CATEGORY_IMAGES = new HashMap<String, Integer>(
	        13);

	RelativeLayout loadingLayout = null;
	ImageView loadingImage = null;

	View backView = null;
	TextView titleView = null;
	GridView gridView = null;
	String categoryName = "";
	ImageView goBackButton = null;
	ArrayList<HashMap<String, Object>> themeItems = new ArrayList<HashMap<String, Object>>();
	Animation animation = null;

	static {
		CATEGORY_IMAGES.put("对抗慢性病",
		        R.drawable.health_type_against_to_the_sick);
		CATEGORY_IMAGES.put("吃出好容颜",
		        R.drawable.health_type_eat_for_good_look_back);
		CATEGORY_IMAGES.put("适合不同人群",
		        R.drawable.health_type_fit_for_every_kind);
		CATEGORY_IMAGES.put("改善体质",
		        R.drawable.health_type_improve_the_quality_of_body);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_health_theme_by_category);

		Intent intent = getIntent();
		// Precondition: the launching intent must carry extras, because getExtras returns null
		// when there are none.
		Bundle extras = intent.getExtras();
		categoryName = extras.getString("category_name");
		getContentView();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void getContentView() {
		backView = (View) findView(R.id.activity_view_health_theme_by_category_back);
		titleView = (TextView) findView(R.id.activity_view_health_theme_by_category_title);
		titleView.setText(categoryName);
		// get returns an Integer, and passing null to setBackgroundResource(int) would fail when
		// it is unboxed. Checking containsKey first means only mapped names are applied.
		if (CATEGORY_IMAGES.containsKey(categoryName)) {
			backView.setBackgroundResource(CATEGORY_IMAGES.get(categoryName));
		}
		gridView = (GridView) findView(R.id.activity_view_health_theme_by_category_gridview);
		loadingLayout = (RelativeLayout) findView(R.id.activity_view_plan_loadingLayout);
		loadingImage = (ImageView) findView(R.id.activity_view_plan_loading);
		goBackButton = (ImageView) findView(R.id.activity_view_health_theme_by_category_goback);

		AppUtils.loadAssetImage(this, loadingImage,
		        ThemeManager.getInstance().getLoadingImagePath());

		// The title and back-button views are already looked up here, so applyTransparentBar can
		// style them. The back button is bound only after it is found.
		loadThemes();
		applyTransparentBar(ThemeManager.getInstance());
		bindBackButton();

		if (themeListener == null) {
			themeListener = new CategoryThemesThemeListener(this);
		}
		ThemeManager.getInstance().addListener(themeListener);
	}

	private void loadThemes() {
		String url = "http://www.appserver.example/get_health_themes_by_category/";
		HashMap<String, String> headers = new HashMap<String, String>();
		// For example, a category name X gives the body "name=X".
		String postBody = "name=" + categoryName;
		JsonRequestTask<HealthThemesByCategoryModel> task = new JsonRequestTask<HealthThemesByCategoryModel>(
		        this, url, postBody, headers, AppUtils.cacheText,
		        HealthThemesByCategoryModel.getInstance());

		task.setLoadingListener(loadingListener);

		task.setCallback(new CategoryThemesLoadedCallback(this));

		task.startDelayed();
	}

	/**
	 * Touch handling (such as press feedback) and click handling are given to two separate helper
	 * listeners.
	 */
	private void bindBackButton() {
		goBackButton.setOnTouchListener(new CategoryThemesBackTouchListener(this));

		goBackButton.setOnClickListener(new CategoryThemesBackClickListener(this));
	}

	@Override
	protected void applyTransparentBar(ThemeManager themeManager) {
		super.applyTransparentBar(themeManager);

		titleView.setTextColor(themeManager.getThemeColor());

		if (themeManager.isDay())
			goBackButton.setImageResource(R.drawable.btn_back_day);
		else
			goBackButton.setImageResource(R.drawable.btn_back_night);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the base class does not also handle it. The
		// slide transition is set right after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This field initializer runs when the activity is constructed, so the listener exists before
	 * loadThemes passes it to the task.
	 */
	BooleanCallback loadingListener = new CategoryThemesLoadingListener(this);
}
