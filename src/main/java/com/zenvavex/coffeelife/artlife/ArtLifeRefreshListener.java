/*
 * Turns the refresh layout's pull-down gesture into a reload of the article list, always calling
 * the fragment's loadArticles with 1.
 */
package com.zenvavex.coffeelife.artlife;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class ArtLifeRefreshListener implements OnRefreshListener {
    final ArtLifeFragment home;

    ArtLifeRefreshListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        home.loadArticles(1);
    }
}
