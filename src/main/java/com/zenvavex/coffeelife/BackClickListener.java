/*
 * Finishes the web screen when the back button is clicked, playing the same slide transition that
 * the back key uses.
 */
package com.zenvavex.coffeelife;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final WebActivity activity;

    BackClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
