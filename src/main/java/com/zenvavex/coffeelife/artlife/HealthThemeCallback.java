/*
 * Fills the fragment's two recommendation images from a loaded health-theme list. The first image
 * shows theme 0 and the second shows theme 1. Each image's tag holds its theme model so
 * HealthThemeClickListener can open it. An image whose theme is missing stays hidden.
 */
package com.zenvavex.coffeelife.artlife;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.widget.LoadingProgressDrawable;
import com.zenvavex.coffeelife.model.HealthThemeListModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class HealthThemeCallback implements ValueCallback {
    final ArtLifeFragment home;

    HealthThemeCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onHealthThemesLoaded(HealthThemeListModel themes) {
        if (themes == null)
            return;

        // Each image view is null-checked separately, so a layout without one of them still fills
        // the other.
        if (home.recommendImage1 != null) {
            // The image is hidden first and shown only when its theme exists. A list with one
            // theme therefore leaves image 2 GONE, and an empty list hides both.
            home.recommendImage1.setVisibility(View.GONE);
            if (themes.recommend_themes.size() > 0) {
                home.recommendImage1.setVisibility(View.VISIBLE);
                // The image is loaded from the theme's small picture path; the old controller is
                // passed so Fresco can reuse it.
                Uri uri = Uri.parse(themes.recommend_themes.get(0).health_small_picture_path);
                AbstractDraweeController ctl = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(home.recommendImage1.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                // A 12-pixel corner radius and a LoadingProgressDrawable are set here, slightly
                // rounder than the 10 used for article images.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MainActivity.getInstance().getResources())
                        .setProgressBarImage(new LoadingProgressDrawable())
                        .setRoundingParams(RoundingParams.fromCornersRadius(12))
                        .build();
                home.recommendImage1.setHierarchy(hierarchy);
                home.recommendImage1.setController(ctl);
                // The tag carries the theme model for HealthThemeClickListener. The tag stays as
                // it was when no theme fills the image, but the image is then hidden.
                home.recommendImage1.setTag(themes.recommend_themes.get(0));
            }
        }
        if (home.recommendImage2 != null) {
            home.recommendImage2.setVisibility(View.GONE);
            // Needs at least two themes; with exactly one, only recommendImage1 is shown.
            if (themes.recommend_themes.size() > 1) {
                home.recommendImage2.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(themes.recommend_themes.get(1).health_small_picture_path);
                AbstractDraweeController ctl = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(home.recommendImage2.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MainActivity.getInstance().getResources())
                        .setProgressBarImage(new LoadingProgressDrawable())
                        .setRoundingParams(RoundingParams.fromCornersRadius(12))
                        .build();
                home.recommendImage2.setHierarchy(hierarchy);
                home.recommendImage2.setController(ctl);
                home.recommendImage2.setTag(themes.recommend_themes.get(1));
            }
        }
    }

    @Override
    public void update(Object value) {
        onHealthThemesLoaded((HealthThemeListModel) value);
    }
}
