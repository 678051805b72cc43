/*
 * Receives one loaded page of articles and stops the refresh or load-more animation that asked for
 * it. Each article is then added to the fragment's list, and the adapter is notified once at the
 * end.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.ArtListModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class ArtListCallback implements ValueCallback
{
    final ArtLifeFragment home;
    /**
     * 1 marks a pull-to-refresh call; any other value is handled as a load-more call.
     */
    final int mode;
    final String direction;
    ArtListCallback(ArtLifeFragment home,int mode, String direction) {
        this.home = home;
        this.mode = mode;
        this.direction = direction;
    }

    public void onArtListLoaded(ArtListModel artList) {
        // The animation is stopped before the null check, so a failed load still ends the spinner.
        if(mode == 1)
            home.refreshLayout.finishRefresh();
        else
            home.refreshLayout.finishLoadMore();
        if(artList == null)
            return;

        // The direction only picks the flag passed to addArticle: "backward" gives true, and every
        // other direction gives false.
        if(direction == "backward") {
            for (int i = 0; i < artList.art_list.size(); i++) {
                home.addArticle(artList.art_list.get(i), true);
            }
        }
        else {
            for (int i = 0; i < artList.art_list.size(); i++) {
                home.addArticle(artList.art_list.get(i), false);
            }
        }
        // A single notify after the loop redraws the list once instead of once per article.
        home.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Object value) {
        onArtListLoaded((ArtListModel) value);
    }
}
