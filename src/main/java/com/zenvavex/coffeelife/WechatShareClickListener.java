/*
 * Shares the current page's title and URL to WeChat with a fixed description and a bundled
 * drawable as the thumbnail, passing 0 where WecircleShareClickListener passes 1.
 */
package com.zenvavex.coffeelife;

import android.graphics.Bitmap;
import android.view.View;

import com.zenvavex.coffeelife.util.AppUtils;

class WechatShareClickListener implements View.OnClickListener {

    final WebActivity activity;

    WechatShareClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Bitmap bitmap = AppUtils.loadRawBitmap(R.drawable.firebug_dog_jpg);
            AppUtils.shareWebpageToWeChat(
                    activity.wxApi,
                    0,
                    activity.title,
                    "蔬菜水果的选购建议--晨星整理、出品",
                    activity.url,
                    bitmap);
        } catch (Exception e) {
            // A failure here, including one while loading the bitmap, is shown as a toast instead
            // of propagating.
            AppUtils.showToast(e.getMessage());
        }
        // Placed after the try, so the panel closes whether or not sharing threw.
        activity.hideSharePanel();
    }
}
