/*
 * Shares the theme introduction page to WeChat with scene argument 1, then reports share type
 * circle so the server reply refreshes the balance, then closes the share panel. An exception from
 * loading the bitmap or sharing is shown as a toast and skips the report, but the panel is hidden
 * either way.
 */
package com.zenvavex.coffeelife.artlife;

import android.graphics.Bitmap;
import android.view.View;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;

class CircleShareClickListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    CircleShareClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try{
            Bitmap shareImage = AppUtils.loadRawBitmap(R.drawable.firebug_theme);
            AppUtils.shareWebpageToWeChat(this.fragment.wxApi, 1, "萤火虫主题",
                    "萤火虫为您提供创意十足的动态主题！",
                    "http://www.wallthemes.example/walltheme/firefly_theme_introducation/", shareImage);
            this.fragment.reportShareSuccess("circle");
        }catch (Exception ex){
            AppUtils.showToast(ex.getMessage());
        }
        this.fragment.hideShareLayout();
    }
}
