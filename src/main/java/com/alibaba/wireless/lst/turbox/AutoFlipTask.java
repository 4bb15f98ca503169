/*
 * Timer callback for FlipRollView's auto-flip: each tick posts a FlipStepRunnable to the view's
 * handler, so the flip runs on that handler's looper instead of the Timer thread.
 */
package com.alibaba.wireless.lst.turbox;

import android.view.View;

import java.util.TimerTask;

public class AutoFlipTask extends TimerTask {

    public final FlipRollView flipRollView;

    public final View[] views;

    /**
     * Indices into views that FlipStepRunnable swaps after each flip.
     */
    public int nextIndex = 1;
    public int currentIndex = 0;

    public AutoFlipTask(FlipRollView flipRollView) {
        this.flipRollView = flipRollView;
        this.views = new View[]{
                flipRollView.frontView,
                flipRollView.backView
        };
    }

    @Override
    public void run() {
        this.flipRollView.handler.post(new FlipStepRunnable(this));
    }
}
