/*
 * Shows a row of tabs, one per page of a ViewPager, each inflated from a given layout and sharing
 * the width equally. setIconConfig and setIcons must be called before setViewPager, because
 * setViewPager builds the tabs at once and reads the layout resource, icon id and bitmaps. Tab
 * clicks jump the pager without animation. During a swipe, onDraw hands the scroll fraction to the
 * TabIconViews on either side of it.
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

public class TabShoppingContainerView extends LinearLayout {
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;

    View[] tabViews;
    int iconId;
    private int tabLayoutRes;
    private Bitmap[][] iconBitmaps;
    private boolean animateIcons = true;
    private int iconWidth;
    private int iconHeight;

    private int position;
    private float positionOffset;
    private int settledPosition;

    public TabShoppingContainerView(Context context) {
        this(context, null);
    }

    public TabShoppingContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * When iconId is positive, each tab takes iconBitmaps[i][0] and iconBitmaps[i][1], so the
     * array needs a pair for every page. A width of 0 with weight 1 splits the row evenly, and the
     * pager's current item starts selected with offset 0.
     */
    private void buildTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        tabViews = new View[adapter.getCount()];

        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            View button = LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
            tabViews[i] = button;

            TabIconView tabIconView = null;

            if (this.iconId > 0) {
                tabIconView = (TabIconView) button.findViewById(iconId);
                tabIconView.setIcons(iconBitmaps[i][0], iconBitmaps[i][1], iconWidth, iconHeight);
            }

            // Inflating with this view as parent but without attaching yields LinearLayout params,
            // which is what makes this cast hold.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;

            bindTabClick(button, i);

            if (i == viewPager.getCurrentItem()){
                if (tabIconView != null){
                    tabIconView.setSelectionOffset(0);
                }
                button.setSelected(true);
            }

            addView(button);
        }

    }

    // Called while the pager scrolls; remembers the settled page once the offset is back to zero.
    void setScrollPosition(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        if (positionOffset == 0 && settledPosition != this.position) {
            settledPosition = this.position;
        }
        invalidate();
    }

    private void bindTabClick(View button, final int i) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false jumps straight to the page without a smooth scroll.
                viewPager.setCurrentItem(i, false);
            }
        });
    }

    public void setIconConfig(int tabLayoutRes, int iconId, int iconWidth, int iconHeight) {
        this.tabLayoutRes = tabLayoutRes;
        this.iconId = iconId;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first; with a null pager, or a pager without an adapter, the row
        // stays empty.
        removeAllViews();
        this.viewPager = viewPager;

        if (viewPager == null) return;

        if (viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
            buildTabs();
        }


    }

    public void setIcons(Bitmap[][] icons, boolean animateIcons) {
        this.iconBitmaps = icons;
        this.animateIcons = animateIcons;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs only mid-swipe, away from the last tab and with animation enabled. The leaving tab
        // gets the offset and the arriving tab its complement, so an offset of 0.3 gives 0.3 and
        // 0.7.
        if (getChildCount() > 0 && positionOffset > 0 && position < getChildCount() - 1 && animateIcons) {
            View selectedTab = getChildAt(position);
            View nextTab = getChildAt(position + 1);

            if (iconId > 0) {
                View selectIcon = selectedTab.findViewById(iconId);
                View nextIcon = nextTab.findViewById(iconId);
                if (selectIcon instanceof TabIconView && nextIcon instanceof TabIconView) {
                    ((TabIconView) selectIcon).setSelectionOffset(positionOffset);
                    ((TabIconView) nextIcon).setSelectionOffset(1 - positionOffset);
                }
            }


        }

    }


}
