package com.zenvavex.coffeelife.views;

import android.widget.RelativeLayout;

public class AspectRatioLayout extends RelativeLayout {

	int imageWidth,imageHeight;
	int innerWidth;
	ScaleHelper scaleHelper ;
	LayoutParams fullLayoutParams,imageLayoutParams;
	
	protected AspectRatioLayout() {
		super(null);
		
	}
	
	/**
	 * Fits the image into the measured box while keeping its width-to-height ratio, then sizes
	 * inner parts as fixed percentages.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int estimatedWidth = getMeasuredWidth();
        int estimatedHeight = getMeasuredHeight();
        
        // compute dimensions from the measured width and image height/width ratio
        int w2 = estimatedWidth;
        // imageWidth and imageHeight must be nonzero. Example: a width of 1080 with a 1000x500
        // image gives a height of 540.
        int h2 = (h2 = estimatedWidth * imageHeight / imageWidth);

        // unless computed height exceeded the original height - in this case
        // scale by height instead using width
        if (h2 > estimatedHeight) {
            h2 = estimatedHeight;
            w2 = (imageWidth * h2 / imageHeight);
        }
        
        imageLayoutParams.height = h2;
        imageLayoutParams.width = w2;

        // Example: a fitted width of 800 gives an inner width of 328.
        innerWidth = ((w2 * 41 / 100));
        scaleHelper.updateLayout((w2 * 38 / 100), (h2 * 51 / 100), innerWidth);
        fullLayoutParams.width = estimatedWidth;
        fullLayoutParams.height = estimatedHeight;
    }
}
