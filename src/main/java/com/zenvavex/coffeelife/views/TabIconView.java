/*
 * ImageView that draws two icon bitmaps over each other and cross-fades them with one shared
 * Paint. The unselected bitmap gets 255 minus selectedAlpha and the selected one gets
 * selectedAlpha, so the two alphas add up to 255. setSelectionOffset turns a page offset into that
 * alpha. setIcons must run before anything is drawn.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TabIconView extends ImageView {
	private Bitmap selectedIcon;
	private Bitmap unselectedIcon;
	private Rect selectedBounds;
    private Rect unselectedBounds;
	private int selectedAlpha = 0;
	private Paint paint;
	
	public TabIconView(Context context) {
        super(context);
    }	
	
	public TabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }	
    
    public final void setSelectionOffset(float positionOffset) {
        // Offset 0 gives alpha 255, which shows the selected icon fully; offset 1 gives 0, and
        // offset 0.4 gives (int)(0.6*255) = 153.
        setIconAlpha((int) ((1 - positionOffset)*255));
    }
    
    public final void setIconAlpha(int alpha) {
    	selectedAlpha = alpha;
        invalidate();
    }
    
    public final void setIcons(Bitmap unselectedIcon,Bitmap selectedIcon,int iconW,int iconH) {
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        // Both bitmaps are scaled into the same rectangle from the view's top-left corner,
        // whatever their own size.
        this.unselectedBounds = new Rect(0, 0, iconW, iconH);
        this.selectedBounds = new Rect(0, 0, iconW, iconH);
        
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);        
    }    
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas); 
    	
    	// Nothing is drawn here until setIcons has supplied the paint, the bitmaps and the bounds
    	// (an icon that failed to download stays null).
    	if(paint == null || selectedIcon == null || unselectedIcon == null)
    		return;
    	
    	this.paint.setAlpha(255 - selectedAlpha);
    	//a null source rect draws the whole bitmap into the given bounds
    	canvas.drawBitmap(this.unselectedIcon, null, this.unselectedBounds, this.paint);
    	this.paint.setAlpha(selectedAlpha);  
    	canvas.drawBitmap(this.selectedIcon, null, this.selectedBounds, this.paint);
    }	
    
}
