/*
 * Replaces the fragment's article list with a delivered ArtListModel by clearing
 * home.articleItems, re-adding each entry through addArticle, then refreshing the adapter once.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.ArtListModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class ArtListReplaceCallback implements ValueCallback {
    final ArtLifeFragment home;

    ArtListReplaceCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onArtListReplaced(ArtListModel artList) {
        // A null model leaves the current items and adapter untouched.
        if(artList == null)
            return;
        home.articleItems.clear();
        for (int i = 0; i < artList.art_list.size(); i++) {
            home.addArticle(artList.art_list.get(i), true);
        }
        home.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Object value) {
        // Any value that is not an ArtListModel throws ClassCastException here.
        onArtListReplaced((ArtListModel) value);
    }
}
