/*
 * Opens the article viewer for a tapped list row. The row's guid, title and image path go into the
 * intent extras, and the row's isNew flag is cleared so the list redraws it as read.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.ViewArtLifeActivity;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    final ArtLifeFragment home;

    ArticleItemClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // These start empty, so a position at or past the item count still opens the viewer, just
        // with blank extras.
        String title = "";
        String article_image_path = "";
        String guid = "";
        if (i < home.articleItems.size()) {
            guid = home.articleItems.get(i).get("guid").toString();
            title = home.articleItems.get(i).get("title").toString();
            article_image_path = home.articleItems.get(i).get("article_image_path").toString();
            // isNew is a Boolean, and ArticleViewBinder renders Boolean values as VISIBLE or GONE;
            // the notify below redraws the row with the new value.
            home.articleItems.get(i).put("isNew", false);
            // The adapter is null-checked because the row change can happen before the list has an
            // adapter.
            if (home.listAdapter != null)
                home.listAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(MainActivity.getInstance(), ViewArtLifeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("guid", guid);
        bundle.putString("title", title);
        bundle.putString("article_image_path", article_image_path);
        intent.putExtras(bundle);
        home.startActivity(intent);
        // The slide animations are set right after startActivity, so the viewer enters from the
        // right and the list leaves to the left.
        MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
