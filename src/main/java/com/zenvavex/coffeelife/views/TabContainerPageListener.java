/*
 * Registered on the pager by a TabContainerView, it reads and drives the container's fields
 * directly. Scroll events go to updateScrollOffset, and selection walks tabViews to set each tab's
 * selected state, icon offset and title colour. Each event is then forwarded to the container's
 * pageListener, when one is set, after the container has been updated, so that listener sees the
 * new tab state.
 */
package com.zenvavex.coffeelife.views;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

/**
 * TabContainerView's listener on its ViewPager: it moves the tab highlight with the pages and
 * passes every page event on to the container's own page listener.
 */
class TabContainerPageListener implements ViewPager.OnPageChangeListener {
    private final TabContainerView container;

    TabContainerPageListener(TabContainerView container) {
        this.container = container;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called on every frame of a swipe, with positionOffset rising from 0 toward 1 on the way
        // to the next page.
        container.updateScrollOffset(position, positionOffset);
        if (container.pageListener != null) {
            container.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are matched to pages by array index, so tabViews must be in page order; when it is
        // null, restyling is skipped but the event is still forwarded.
        if (container.tabViews != null) {
            for (int i = 0; i < container.tabViews.length; i++) {
                View tabView = container.tabViews[i];
                boolean selected = (i == position);
                tabView.setSelected(selected);
                // An id of 0 or less skips the lookup, and the same holds for the title id below.
                if (container.iconViewId > 0) {
                    View icon = tabView.findViewById(container.iconViewId);
                    if (icon instanceof TabIconView) {
                        ((TabIconView) icon).setSelectionOffset(selected ? 0 : 1);
                    }
                }
                if (container.titleViewId > 0) {
                    View title = tabView.findViewById(container.titleViewId);
                    if (title instanceof TextView) {
                        ((TextView) title).setTextColor(selected ? container.selectedColor : container.unselectedColor);
                    }
                }
            }
        }
        // Forwarded only after every tab has been restyled.
        if (container.pageListener != null) {
            container.pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (container.pageListener != null) {
            container.pageListener.onPageScrollStateChanged(state);
        }
    }
}
