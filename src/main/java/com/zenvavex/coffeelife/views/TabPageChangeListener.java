/*
 * Reads the container's fields tabViews, iconId and pageChangeListener afresh on every event, so
 * changes to them take effect on the next page event. Unlike TabContainerPageListener, selection
 * restyles icons only and sets no title colour.
 */
package com.zenvavex.coffeelife.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Follows the pager for a TabShoppingContainerView: scrolling hands the position to the container,
 * which cross-fades the icons; selecting a page highlights its tab. Each event is then passed on to
 * the container's pageChangeListener.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final TabShoppingContainerView container;

    TabPageChangeListener(TabShoppingContainerView container) {
        this.container = container;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: halfway from page 1 to page 2 arrives as position 1 with positionOffset 0.5.
        container.setScrollPosition(position, positionOffset);
        if (container.pageChangeListener != null) {
            container.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are matched to pages by array index; when tabViews is null, the event is still
        // forwarded.
        if (container.tabViews != null) {
            for (int i = 0; i < container.tabViews.length; i++) {
                View tab = container.tabViews[i];
                boolean selected = i == position;
                tab.setSelected(selected);
                // Tabs with an icon id of 0 or less are only marked selected.
                if (container.iconId > 0) {
                    View icon = tab.findViewById(container.iconId);
                    if (icon instanceof TabIconView) {
                        ((TabIconView) icon).setSelectionOffset(selected ? 0 : 1);
                    }
                }
            }
        }
        if (container.pageChangeListener != null) {
            container.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (container.pageChangeListener != null) {
            container.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
