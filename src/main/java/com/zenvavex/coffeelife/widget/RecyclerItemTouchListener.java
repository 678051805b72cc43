/*
 * Turns raw RecyclerView touches into item taps and long presses. A GestureDetector classifies the
 * gestures. onInterceptTouchEvent feeds it each event and reports a tap to the listener when the
 * detector confirms one, while onLongPress reports long presses from inside the detector.
 */
package com.zenvavex.coffeelife.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

   private OnItemClickListener listener;
   private GestureDetector gestureDetector;

   public RecyclerItemTouchListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
      this.listener = listener;

      gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
         @Override
         public void onLongPress(MotionEvent event) {
            // The view under the press point is looked up in the RecyclerView passed to the
            // constructor.
            View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (childView != null && listener != null) {
               // The second argument is recyclerView.getChildAdapterPosition for the child.
               listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
            }
         }

         @Override
         public boolean onSingleTapUp(MotionEvent event) {
            return true;
         }
      });
   }

   @Override
   public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
   }

   @Override
   public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
      View childView = rv.findChildViewUnder(event.getX(), event.getY());

      // A click fires only when a child lies under the event, a listener exists and the detector
      // reports a completed tap.
      if (childView != null && listener != null && gestureDetector.onTouchEvent(event)) {
         listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
      }
      // Always returns false, so touches are never intercepted and scrolling and child views keep
      // receiving every event.
      return false;
   }

   @Override
   public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
   }

}
