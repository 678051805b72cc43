/*
 * Opens the health theme screen for a tapped recommendation image, passing the theme's guid and
 * type name in the intent extras.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvavex.coffeelife.HealthThemeActivity;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.HealthThemeModel;

class HealthThemeClickListener implements View.OnClickListener {
    final ArtLifeFragment home;

    HealthThemeClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        ImageView imgView = (ImageView) view;
        if (imgView == null)
            return;
        // The tag is the HealthThemeModel stored by HealthThemeCallback. An image without one
        // returns without navigating.
        HealthThemeModel theme = (HealthThemeModel) imgView.getTag();
        if (theme == null)
            return;
        // The intent is built from the root view's context, while the transition is applied on
        // MainActivity's instance below.
        Intent intent = new Intent(home.rootView.getContext(), HealthThemeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("guid", theme.guid);
        bundle.putString("name", theme.health_type_name);
        intent.putExtras(bundle);
        home.startActivity(intent);
        MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
