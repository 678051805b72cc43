/*
 * Handles taps on grid items. A theme still counting down that is neither unlocked nor covered by
 * an available year card gets a dialog showing the remaining time, and its second button leads to
 * ThemeBuyDialogListener. Any other theme opens a preview activity, or is applied at once as live
 * wallpaper when IsDirectApply is set. fragment is package-visible so the dialog listeners can
 * reach payState and the request methods.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.ThemePreviewActivity;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.WallpaperUtil;
import com.zenvavex.coffeelife.widget.OnItemClickListener;

class ThemeItemClickListener implements OnItemClickListener {
    final ThemeListFragment fragment;

    ThemeItemClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps that AppUtils.isDoubleClick reports as repeated are dropped, so a quick double tap
        // opens one dialog or activity, not two.
        if (AppUtils.isDoubleClick())
            return;

        // The model is read from the tapped view's tag; a view without a tag is ignored.
        WallThemeItemModel theme = (WallThemeItemModel) view.getTag();
        if (theme == null) {
            return;
        }
        // 如果需要付费解锁
        if (theme.CountDownTime.getTime() > AppUtils.getServerTime().getTime()
                && !theme.IsKillCountDown && !YearCardModel.getInstance().available) {
            // Both the check above and this difference use the server time set by
            // ServiceTimeCallback, so they follow the server clock, not the device clock.
            long killTime = theme.CountDownTime.getTime() - AppUtils.getServerTime().getTime();
            // The remaining milliseconds are split into parts, e.g. 90061000 ms gives 1 day, 1
            // hour, 1 minute and 1 second.
            long days = killTime / 86400000L;
            long hours = killTime % 86400000L / 3600000L;
            long minutes = killTime % 3600000L / 60000L;
            long seconds = killTime % 60000L / 1000L;
            String killMessage = theme.Name + "还剩" + days + "天"
                    + hours + "时"
                    + minutes + "分"
                    + seconds + "秒"
                    + "即可使用，敬请期待！";

            AppUtils.showTwoButtonDialog(MainActivity.getInstance(), theme.Name, killMessage, "确定", new CountdownCancelListener(this), "秒开", new ThemeBuyDialogListener(this, killTime, theme));
            return;
        }
        if (!theme.IsDirectApply) {
            Intent themePreview = new Intent(MainActivity.getInstance(), ThemePreviewActivity.class);
            themePreview.putExtra("wallThemeItem", (Parcelable) theme);
            this.fragment.startActivity(themePreview);
            MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // The wallpaper class name is taken from the shown list at the tapped position.
            WallpaperUtil.setLiveWallpaper(this.fragment.rootView.getContext(), MainActivity.getInstance(), this.fragment.themeItems.get(position).WallPaperClassName, 1);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
