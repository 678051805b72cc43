/*
 * Gives the back button press feedback: it plays a scale-down animation when the finger goes down
 * and a scale-up one when it lifts, storing each in the activity's backAnimation field.
 */
package com.zenvavex.coffeelife;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class BackTouchListener implements View.OnTouchListener {
    final WebActivity activity;

    BackTouchListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.backAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
            view.startAnimation(activity.backAnimation);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.backAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
            view.startAnimation(activity.backAnimation);
        }
        // Returning false leaves the touch unconsumed, so the button's click listener still fires
        // and finishes the activity.
        return false;
    }
}
