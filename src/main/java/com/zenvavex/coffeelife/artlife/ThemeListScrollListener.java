package com.zenvavex.coffeelife.artlife;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dr;

class ThemeListScrollListener extends dr
{
    private final ThemeListFragment fragment;

    ThemeListScrollListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState)
    {
        super.a(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
            this.fragment.recyclerView.clearDisappearingChildren();
        }
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy)
    {
        super.a(recyclerView, dx, dy);
    }
}
