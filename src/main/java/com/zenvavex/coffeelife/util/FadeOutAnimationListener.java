/*
 * Hands a finished view animation over to a property fade: attached to an Animation, it does
 * nothing until that animation ends and then runs an ObjectAnimator on the view's alpha.
 */
package com.zenvavex.coffeelife.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

/**
 * When the view animation ends, this fades the view's alpha from 1 to 0 over duration
 * milliseconds. Start and repeat events are ignored.
 */
final class FadeOutAnimationListener implements Animation.AnimationListener {
    final View view;
    final int duration;

    FadeOutAnimationListener(View view, int duration) {
        this.view = view;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaches the ended Animation first; the fade always starts at 1, so a view that was
        // already faded jumps back to opaque, and it is left at alpha 0, still laid out.
        view.clearAnimation();
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.0f);
        anim.setDuration(duration);
        anim.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
