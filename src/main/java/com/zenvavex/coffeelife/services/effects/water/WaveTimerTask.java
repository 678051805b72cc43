/*
 * A TimerTask that, on each tick of whatever Timer runs it, refreshes the timerValue field of the
 * WaveParams it shares with a WaveAnimator.
 */
package com.zenvavex.coffeelife.services.effects.water;

import java.util.TimerTask;

class WaveTimerTask extends TimerTask {
    final WaveAnimator animator;
    final WaveParams params;

    WaveTimerTask(WaveAnimator animator, WaveParams waveParams) {
        this.animator = animator;
        this.params = waveParams;
    }

    @Override
    public void run() {
        // Each tick stores access$2700 of the animator at 0.5, plus 0.1, in timerValue.
        this.params.timerValue = WaveAnimator.access$2700(this.animator, 0.5f) + 0.1f;
    }
}
