/*
 * Binds WallThemeItemModel entries to ThemeViewHolder rows in a RecyclerView. Each bind sizes the
 * image and countdown overlay from the item's height, and loads the image through Fresco with a
 * LoadingProgressDrawable indicator and rounded corners. It fills the name, the high-performance
 * badge and the usage count. A countdown is shown only while the item's unlock time lies ahead of
 * the server time, its countdown is not disabled and the year card is unavailable.
 */
package com.zenvavex.coffeelife.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.util.AppUtils;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WallThemeItemModel> items;

    public ThemeAdapter(Context context, List<WallThemeItemModel> items) {
        this.context = context;
        this.items = items;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without a parent, and ThemeViewHolder looks up its child views
        // once.
        final View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_item, null);
        ThemeViewHolder holder = new ThemeViewHolder(this, view);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createThemeViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // A null list counts as empty, so the adapter can be created before any data exists.
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the model's hashCode. It is used by RecyclerView only when stable ids
        // are enabled.
        return items.get(i).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        final WallThemeItemModel wallThemeItem = items.get(i);
        // The bound model is stored on the row view so code holding only the view can recover the
        // item.
        holder.itemView.setTag(wallThemeItem);

        holder.avatarView.getLayoutParams().height =
                AppUtils.dpToPx((float) wallThemeItem.DisplayImageHeight);
        // The countdown overlay gets the same height as the image so it covers it exactly. The
        // value is converted from dp to pixels.
        holder.countdownLayout.getLayoutParams().height =
                AppUtils.dpToPx((float) wallThemeItem.DisplayImageHeight);
        Uri uri = Uri.parse(wallThemeItem.DisplayImageUrl);

        // Passing the recycled view's old controller lets Fresco reuse it instead of building a
        // fresh one for every bind.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(holder.avatarView.getController())
                .setAutoPlayAnimations(true)
                .build();

        // A new hierarchy is built on every bind, so each row gets its own progress drawable with
        // 10 px rounded corners.
        GenericDraweeHierarchy hierarchy =
                new GenericDraweeHierarchyBuilder(context.getResources())
                        .setProgressBarImage(new LoadingProgressDrawable())
                        .setRoundingParams(RoundingParams.fromCornersRadius(10))
                        .build();

        holder.avatarView.setHierarchy(hierarchy);
        holder.avatarView.setController(controller);

        holder.nameView.setText(wallThemeItem.Name);

        if (wallThemeItem.IsHighPerformance) {
            holder.highPerformanceView.setVisibility(View.VISIBLE);
        } else {
            holder.highPerformanceView.setVisibility(View.GONE);
        }

        holder.useTimeView.setText("使用量：" + wallThemeItem.UseTime + "个");

        // All three conditions must hold. An expired time, a disabled countdown or an available
        // year card each hides the overlay.
        final boolean needShowCountDown =
                wallThemeItem.CountDownTime.getTime() > AppUtils.getServerTime().getTime() &&
                        !wallThemeItem.IsKillCountDown &&
                        !YearCardModel.getInstance().available;

        if (needShowCountDown) {
            holder.countdownLayout.setVisibility(View.VISIBLE);
            holder.wordsView.setText("距离" + wallThemeItem.Name + "可用还剩");

            long timeGap = wallThemeItem.CountDownTime.getTime() -
                    AppUtils.getServerTime().getTime();
            // The gap is split into days, hours, minutes and seconds with modulo. For example,
            // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. The values are computed only
            // at bind time.
            long days = timeGap / (24 * 60 * 60 * 1000);
            long hours = (timeGap % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minutes = (timeGap % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (timeGap % (60 * 1000)) / (1000);

            holder.dayView.setText("" + days);
            holder.hourView.setText("" + hours);
            holder.minuteView.setText("" + minutes);
            holder.secondView.setText("" + seconds);
        } else {
            holder.countdownLayout.setVisibility(View.GONE);
        }
    }
}
