/*
 * Page-change listener that keeps a PagerSlidingTabStrip in step with its ViewPager. It writes the
 * strip's selected position and offset, scrolls the strip, and restyles the old and new tab
 * titles. After its own work it forwards every event to the strip's pageChangeListener when one is
 * set.
 */
package com.zenvavex.coffeelife.views;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

class StripPageListener implements ViewPager.OnPageChangeListener {
    
	final PagerSlidingTabStrip strip;
	
	StripPageListener(PagerSlidingTabStrip tabStrip){
		strip = tabStrip;
	}
	
	@Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
        	strip.scrollToChild(strip.viewPager.getCurrentItem(), 0);
        }

        if (strip.pageChangeListener != null) {
        	strip.pageChangeListener.onPageScrollStateChanged(state);
        }       
        
    }    

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Events for a position past the last tab are dropped, which also keeps getChildAt below
        // from returning null.
        if (strip.tabsContainer.getChildCount() <= position) {
            return;
        }

        strip.selectedPosition = position;
        strip.positionOffset = positionOffset;
        // The scroll follows the swipe in proportion to tab width: with offset 0.5 and a 200-pixel
        // tab, the strip scrolls 100 pixels past that tab.
        strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
        strip.invalidate();

        if (strip.pageChangeListener != null) {
        	strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        
    }

    @Override
    public void onPageSelected(int position) {

    	
        // Fresco's memory caches are cleared on every page selection.
        Fresco.getImagePipeline().clearMemoryCaches(); 		

        // restore the previous tab's text color and highlight the newly selected tab
        View last_tab = strip.tabsContainer.getChildAt(strip.scrollState);
        View cur_tab = strip.tabsContainer.getChildAt(position);
        if ((last_tab instanceof TextView) && (cur_tab instanceof TextView)) {
        	TextView lstab = ((TextView) last_tab);
            lstab.setTypeface(strip.tabTypeface, Typeface.NORMAL);
            lstab.setTextColor(strip.tabTextColor);
            TextView cutab = ((TextView) cur_tab);
            cutab.setTypeface(strip.tabTypeface, Typeface.NORMAL);
            cutab.setTextColor(strip.selectedTabTextColor);
        }
        
        // scrollState serves as the previously selected index, so the next selection restores this
        // tab's normal color.
        strip.scrollState = position;

        if (strip.pageChangeListener != null) {
        	strip.pageChangeListener.onPageSelected(position);
        }        
    	
    }    
    
}
