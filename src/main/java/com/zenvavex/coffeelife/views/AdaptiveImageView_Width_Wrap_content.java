/*
 * Measures an ImageView so that its height follows the drawable's shape at whatever width the
 * parent offers.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that takes the width it is given and wraps its height to the image: the height
 * follows the picture's aspect ratio (until an image is set it measures like an ImageView).
 */
public class AdaptiveImageView_Width_Wrap_content extends ImageView {

    public AdaptiveImageView_Width_Wrap_content(Context context) {
        super(context);
    }

    public AdaptiveImageView_Width_Wrap_content(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // An intrinsic width of 0 or less, as a color drawable reports, falls back to normal
        // measuring and avoids a division by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The height spec is ignored. Example: a width of 600 and a 400x300 image give 600*300/400
        // = 450, rounded down by integer division.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
