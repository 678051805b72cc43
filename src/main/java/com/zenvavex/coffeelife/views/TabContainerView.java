/*
 * Row of equal-width tabs bound to a ViewPager, each inflated from a caller-supplied layout with
 * an optional TabIconView and an optional title TextView. Callers must call setTabStyle and
 * setTabData before setViewPager. setViewPager at once rebuilds the tabs from those fields and the
 * adapter's page count. Scroll progress stored by updateScrollOffset drives onDraw. onDraw
 * cross-fades the icons and blends the title colors of the tab being left and the one being
 * approached.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabContainerView extends LinearLayout {
	
	private int tabLayoutRes;
    int titleViewId;
    int iconViewId;
    private int iconWidth;
    private int iconHeight;    
    
	private Bitmap[][] tabIcons;
	private String[] tabTitles;
	private int scrollPosition;
	private float positionOffset;
	private int settledPosition;
	int selectedColor;
	int unselectedColor;
	View[] tabViews;	
	
    ViewPager viewPager;	
    ViewPager.OnPageChangeListener pageListener;
    private boolean animateColors = true;	
    
    public TabContainerView(Context context) {
        this(context, null);
    }

    public TabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);    
    }
    
    /**
     * An icon or title id of 0 or below means the tab layout has no such view, and that part is
     * skipped.
     */
    public void setTabStyle(int tabLayout,int iconId,int titleId,int iconW,int iconH){
    	this.tabLayoutRes = tabLayout;
    	this.titleViewId = titleId;
    	this.iconViewId = iconId;
    	this.iconWidth = iconW;
    	this.iconHeight = iconH;
    }    
    
    public void setViewPager(ViewPager pager) {
        // Old tabs are removed on every call, so a null pager or one without an adapter leaves the
        // row empty.
        removeAllViews();
        this.viewPager = pager;

        if (pager != null && pager.getAdapter() != null) {
            pager.addOnPageChangeListener(new TabContainerPageListener(this));
            populateTabs();
        }
    }    
    
    public void setPageListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }    
    
    public void setTabData(String[] tabTitles, Bitmap[][] icons, int[] colors, boolean animateColors) {
        this.tabTitles = tabTitles;
        this.tabIcons = icons;
        // colors holds color resource ids, index 0 for unselected and index 1 for selected, so it
        // needs at least two entries.
        this.unselectedColor = this.getResources().getColor(colors[0]);
        this.selectedColor = this.getResources().getColor(colors[1]);
        this.animateColors = animateColors;
    }    
    
    void updateScrollOffset(int position, float offset) {
    	scrollPosition = position;
    	positionOffset = offset;
    	// settledPosition records the last position reached with zero offset, where a swipe has
    	// come to rest.
    	if((offset == 0 ) && (settledPosition != scrollPosition))
    		settledPosition = scrollPosition;
    	
        invalidate();
    }    
    
    private void populateTabs() {
    	PagerAdapter adapter = viewPager.getAdapter();
        // tabIcons and tabTitles must hold an entry for every page the adapter reports, since the
        // loop indexes them by page.
        this.tabViews = new View[adapter.getCount()];
        int count = adapter.getCount();
        View tabView;
        TabIconView icon;
        TextView titleView;
        
        for (int i = 0; i < count; i++) {
            // Inflating with attachToRoot false still gives the view LinearLayout params from this
            // parent, which the cast below relies on.
            tabView = LayoutInflater.from(this.getContext()).inflate(tabLayoutRes, this, false);
            tabViews[i] = tabView;
                       
            icon = null;
            titleView = null;
            
        	if(iconViewId > 0){
	            icon = (TabIconView) tabView.findViewById(iconViewId);
	            // Each page's pair is ordered unselected then selected, matching setIcons.
	            icon.setIcons(tabIcons[i][0], tabIcons[i][1],this.iconWidth,this.iconHeight);
        	}
        	
        	if(titleViewId > 0){
	            titleView = (TextView) tabView.findViewById(titleViewId);
	            titleView.setText(tabTitles[i]);
        	}

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Zero width with weight 1 splits the row equally among all tabs.
            lp.width = 0;
            lp.weight = 1;
            
            attachClickListener(tabView, i);
            
            // Only the pager's current page starts selected, with its icon fully on the selected
            // bitmap and its title in selectedColor.
            if (i == this.viewPager.getCurrentItem()) {
            	if(icon != null)
            		icon.setSelectionOffset(0);
            	tabView.setSelected(true);
            	
            	if(titleView != null)
            		titleView.setTextColor(selectedColor);
            }            
            
            this.addView(tabView);
        }
        
    }

    private void attachClickListener(View tab, final int position) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches page without the smooth-scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        });
    }
    
    /**
     * Interpolates the alpha, red, green and blue bytes linearly and repacks them. Fraction 0
     * gives startValue. Fraction 0.5 between 0xFF000000 and 0xFFFFFFFF gives 0xFF7F7F7F, because
     * 0.5*255 truncates to 127.
     */
    public Object evaluateColor(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                (int)((startG + (int)(fraction * (endG - startG))) << 8)|
                (int)((startB + (int)(fraction * (endB - startB))));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.getChildCount() > 0) {
            // Blending happens only mid-swipe, toward the tab right of scrollPosition, and only
            // while animateColors is on.
            if ((positionOffset > 0) && (scrollPosition < (getChildCount() - 1)) && (animateColors == true)) {
                View selectedTab = this.getChildAt(scrollPosition);
                View adjustedTab = this.getChildAt(scrollPosition+1);
                if(iconViewId > 0){
	                View a_icon = selectedTab.findViewById(iconViewId);
	                View b_icon = adjustedTab.findViewById(iconViewId);
	                // At offset 0.25 the left tab's icon shows its selected bitmap at alpha 191,
	                // and the right tab's icon at alpha 63.
	                if ((a_icon instanceof TabIconView) && (b_icon instanceof TabIconView)) {
	                	
	                	((TabIconView)a_icon).setSelectionOffset(positionOffset);
	                	((TabIconView)b_icon).setSelectionOffset(1-positionOffset);
	                	
	                }    
                }
                
                if(titleViewId > 0){
	                View a_title = selectedTab.findViewById(titleViewId);
	                View b_title = adjustedTab.findViewById(titleViewId);      
	                // The text follows the same split: at offset 0.25 the left title is a quarter
	                // of the way from selectedColor to unselectedColor, and the right title three
	                // quarters.
	                Integer a_color = (Integer) evaluateColor(positionOffset, selectedColor, unselectedColor);
	                Integer b_color = (Integer) evaluateColor((1-positionOffset), selectedColor, unselectedColor);	                
	                if ((a_title instanceof TextView) && (b_title instanceof TextView)) {
	                	
	                	((TextView)a_title).setTextColor(a_color);
	                	((TextView)b_title).setTextColor(b_color);
	                }
                }                
                
            }
            
        }
    }
    
    
}
