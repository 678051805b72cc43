/*
 * Holds the views of one theme row for ThemeAdapter. The constructor finds each child by id, sets
 * backgrounds and hides the countdown overlay until a bind decides to show it. It then starts the
 * shimmer animation on the preview words so the text animates from creation.
 */
package com.zenvavex.coffeelife.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

   /**
    * The owning adapter, set once in the constructor.
    */
   final ThemeAdapter adapter;
   public SimpleDraweeView avatarView;
   public TextView nameView;
   public ShimmerTextView wordsView;
   public LinearLayout countdownLayout;
   public TextView dayView;
   public TextView hourView;
   public TextView minuteView;
   public TextView secondView;
   public ImageView highPerformanceView;
   public TextView useTimeView;
   /**
    * The current shimmer animation on wordsView. It is null until startShimmer runs.
    */
   Shimmer shimmer;

   public ThemeViewHolder(ThemeAdapter parentAdapter, View view) {

      super(view);

      adapter = parentAdapter;

      avatarView = (SimpleDraweeView) view.findViewById(R.id.user_avatar);

      view.setBackgroundResource(R.color.transparent);

      nameView = (TextView) view.findViewById(R.id.user_name);
      wordsView = (ShimmerTextView) view.findViewById(R.id.theme_preview_words);
      countdownLayout = (LinearLayout) view.findViewById(R.id.theme_countdown_layout);
      // Hidden at creation. ThemeAdapter.onBindViewHolder shows it per item when a countdown
      // applies.
      countdownLayout.setVisibility(View.GONE);
      dayView = (TextView) view.findViewById(R.id.theme_countdown_day);
      hourView = (TextView) view.findViewById(R.id.theme_countdown_hour);
      minuteView = (TextView) view.findViewById(R.id.theme_countdown_minute);
      secondView = (TextView) view.findViewById(R.id.theme_countdown_second);
      highPerformanceView = (ImageView) view.findViewById(R.id.theme_high_performance);
      useTimeView = (TextView) view.findViewById(R.id.theme_use_time);

      avatarView.setBackgroundResource(R.drawable.item_shadow);

      // Start shimmering to preview strings
      startShimmer();
   }

   /**
    * Starts shimmering wordsView. It returns early if the view is missing or a shimmer is already
    * animating, so repeated calls do not stack animations.
    */
   public void startShimmer() {

      if (wordsView == null) {
         return;
      }

      if (shimmer != null && shimmer.isAnimating()) {
         return;
      }

      // A new Shimmer is created whenever none is running, replacing any finished one.
      shimmer = new Shimmer();
      shimmer.start(wordsView);
   }
}
