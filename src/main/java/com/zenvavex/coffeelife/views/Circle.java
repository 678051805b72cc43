/*
 * Draws a single anti-aliased disc, centred, that fills the view's smaller side.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled dot (the unread mark of a notification) in the colour set by setPaintColor.
 */
public class Circle extends View {
	/**
	 * Draws in Paint's default black until setPaintColor is called.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Circle(Context context) {
		super(context);
	}

	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the smaller side, e.g. a 20x30 view gets radius 10 centred at (10,
		// 15); padding is ignored.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}
