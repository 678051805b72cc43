/*
 * Custom binder for the theme grid's SimpleAdapter, called once for each bound key and its view in
 * every row.
 */
package com.zenvavex.coffeelife;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.ThemeManager;

/**
 * A Bitmap goes into an ImageView and a Boolean sets visibility. Returning true means the value is
 * handled. Returning false lets SimpleAdapter bind the text itself, after the theme colour has
 * been set on every bind.
 */
class CategoryThemeViewBinder implements SimpleAdapter.ViewBinder {

	final CategoryThemesLoadedCallback callback;

	CategoryThemeViewBinder(final CategoryThemesLoadedCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean setViewValue(View view, Object data,
	        String textRepresentation) {
		// Both checks must pass here. A Bitmap offered to a view that is not an ImageView is not
		// Boolean either, so it falls through to the text branch.
		if ((view instanceof ImageView) && (data instanceof Bitmap)) {
			ImageView iv = (ImageView) view;
			Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
			return true;
		} else if (data instanceof Boolean) {
			Boolean isVisible = (Boolean) data;
			if (isVisible)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.GONE);
			return true;
		} else {
			// The colour is read from ThemeManager on every bind, so rows drawn after a theme
			// change get the new colour.
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				if (tv != null)
					tv.setTextColor(ThemeManager.getInstance()
					        .getThemeColor());
			}
			return false;
		}
	}
}
