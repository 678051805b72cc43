/*
 * Turns a loaded theme list into the category grid. Each theme becomes a row map in the activity's
 * themeItems holding its guid, a rounded thumbnail and its name. A new SimpleAdapter is built over
 * that shared list on every call, and it is given the custom view binder and the click listener.
 * Both of those read back through this callback's activity, so they see the same themeItems the
 * adapter shows.
 */
package com.zenvavex.coffeelife;

import android.graphics.Bitmap;
import android.widget.SimpleAdapter;

import com.zenvavex.coffeelife.model.HealthThemeForDisplayModel;
import com.zenvavex.coffeelife.model.HealthThemesByCategoryModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the grid once the themes arrive. A null result leaves the grid as it was.
 */
class CategoryThemesLoadedCallback implements ValueCallback {

	final ViewHealthThemeByCategoryActivity activity;

	CategoryThemesLoadedCallback(ViewHealthThemeByCategoryActivity param1) {
		activity = param1;
	}

	@Override
	public void update(Object result) {
		// The result must be a HealthThemesByCategoryModel or null; any other type fails the cast.
		onThemesLoaded((HealthThemesByCategoryModel) result);
	}

	public void onThemesLoaded(HealthThemesByCategoryModel themesModel) {
		if (themesModel == null)
			return;

		ArrayList<HealthThemeForDisplayModel> themes = themesModel.health_themes;
		activity.getResources();
		// Clearing first makes a repeat callback replace the rows rather than append to them.
		activity.themeItems.clear();
		// An empty health_themes list still clears the rows and installs a fresh, empty adapter,
		// so the grid ends up blank.
		for (int i = 0; i < themes.size(); ++i) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemGuid", themes.get(i).guid);
			Bitmap bitmap = AppUtils
			        .getCachedBitmap(themes.get(i).health_small_picture_path);
			// one retry when the first lookup gives nothing
			if (bitmap == null)
				bitmap = AppUtils
				        .getCachedBitmap(themes.get(i).health_small_picture_path);

			// The grid shows the rounded result. The source bitmap is recycled after 600 ms, so it
			// must not go into the map itself.
			Bitmap roundedBitmap = AppUtils.toRoundCorner(bitmap, 20);
			AppUtils.recycleBitmapDelayed(bitmap, 600);
			map.put("ItemImage", roundedBitmap);
			map.put("ItemText", themes.get(i).health_type_name);

			activity.themeItems.add(map);
		}

		// Keys map to view ids in order: ItemImage to R.id.ItemImage and ItemText to
		// R.id.ItemText. ItemGuid is never bound and is read only on click.
		SimpleAdapter adapter = new SimpleAdapter(
		        activity, activity.themeItems,
		        R.layout.gridviewitem, new String[] { "ItemImage", "ItemText" },
		        new int[] { R.id.ItemImage, R.id.ItemText });

		adapter.setViewBinder(new CategoryThemeViewBinder(this));
		// The adapter is backed by themeItems itself. Lookups by position in the click listener
		// therefore match the cells on screen.
		activity.gridView.setAdapter(adapter);
		activity.gridView.setOnItemClickListener(new CategoryThemeItemClickListener(this));
	}
}
