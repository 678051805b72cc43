/*
 * Handles a tap on the theme grid. It reads the row map at the tapped position from the activity's
 * themeItems and starts HealthThemeActivity with that theme's guid and name as extras.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Opens the tapped theme and passes its guid and name. The keys ItemGuid and ItemText must match
 * the keys written in onThemesLoaded.
 */
class CategoryThemeItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryThemesLoadedCallback callback;

	CategoryThemeItemClickListener(final CategoryThemesLoadedCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		HashMap<String, Object> map = null;
		// An out-of-range position is caught and the tap is ignored.
		try {
			map = callback.activity.themeItems.get(position);
		} catch (Exception e) {
		}
		if (map == null)
			return;
		Intent intent = new Intent(callback.activity, HealthThemeActivity.class);
		Bundle bundle = new Bundle();
		// The row must hold both ItemGuid and ItemText, as rows built in onThemesLoaded do,
		// because toString is called on each value.
		bundle.putString("guid", map.get("ItemGuid").toString());
		bundle.putString("name", map.get("ItemText").toString());
		intent.putExtras(bundle);
		callback.activity.startActivity(intent);
		// This slide pair is the reverse of the back button's, so opening a theme and closing the
		// screen animate in opposite directions.
		callback.activity.overridePendingTransition(R.anim.slide_in_right,
		        R.anim.slide_out_left);
	}
}
