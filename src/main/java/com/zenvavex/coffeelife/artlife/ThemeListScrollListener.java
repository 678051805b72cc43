/*
 * When scrolling stops, clears the grid's disappearing children so views still animating out are
 * dropped at once. It acts on the fragment's recyclerView, which is the list this listener is
 * registered on, and onScrolled only passes through to the base class.
 */
package com.zenvavex.coffeelife.artlife;

import android.support.v7.widget.RecyclerView;

class ThemeListScrollListener extends RecyclerView.OnScrollListener
{
    private final ThemeListFragment fragment;

    ThemeListScrollListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
            this.fragment.recyclerView.clearDisappearingChildren();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
    }
}
