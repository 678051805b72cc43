/*
 * Custom binder for the article list's SimpleAdapter. Image views get their data loaded as a URL
 * through Fresco, with a progress drawable and rounded corners. Boolean values switch their view
 * between VISIBLE and GONE. Any other view and value pair returns false, so the adapter falls back
 * to its default binding.
 */
package com.zenvavex.coffeelife.artlife;

import android.net.Uri;
import android.view.View;
import android.widget.SimpleAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.widget.LoadingProgressDrawable;

class ArticleViewBinder implements SimpleAdapter.ViewBinder {
    final ArtLifeFragment home;

    ArticleViewBinder(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public boolean setViewValue(View view, Object data, String s) {
        // Drawee views are checked first, so their data is always parsed as a URI string, whatever
        // its type.
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView imageView = (SimpleDraweeView) view;
            Uri uri = Uri.parse(data.toString());
            // Passing the old controller lets Fresco reuse it when a recycled row is bound again.
            // Tap-to-retry lets the user reload an image that failed.
            AbstractDraweeController ctl = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            // A new hierarchy is built for each bind. It gives the image a 10-pixel corner radius
            // and shows a LoadingProgressDrawable while the image loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MainActivity.getInstance().getResources())
                    .setProgressBarImage(new LoadingProgressDrawable())
                    .setRoundingParams(RoundingParams.fromCornersRadius(10))
                    .build();
            imageView.setHierarchy(hierarchy);
            imageView.setController(ctl);
            return true;
        } else if (data instanceof Boolean) {
            boolean show = (Boolean) data;
            // GONE is used for false rather than INVISIBLE, so the hidden view takes no layout
            // space.
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }
        // false hands the view back to SimpleAdapter for its standard binding, such as setting
        // text.
        return false;
    }
}
