/*
 * One flip step run on FlipRollView's handler, advancing the shown item by one and swapping which
 * child counts as current.
 */
package com.alibaba.wireless.lst.turbox;

public class FlipStepRunnable implements Runnable {

    public final AutoFlipTask autoFlipTask;

    public FlipStepRunnable(AutoFlipTask autoFlipTask) {
        this.autoFlipTask = autoFlipTask;
    }

    @Override
    public void run() {
        // Does nothing without an adapter or items; the current child is rebound to
        // currentPosition and the other gets the next item modulo the count, then both animate,
        // one leaving and one entering.
        if (this.autoFlipTask.flipRollView.flipRollAdapter != null) {
            if (this.autoFlipTask.flipRollView.flipRollAdapter.getCount() > 0) {
                this.autoFlipTask.flipRollView.updateView(
                        this.autoFlipTask.views[this.autoFlipTask.currentIndex], this.autoFlipTask.flipRollView.currentPosition);
                this.autoFlipTask.flipRollView.updateView(
                        this.autoFlipTask.views[this.autoFlipTask.nextIndex],
                        (this.autoFlipTask.flipRollView.currentPosition + 1) % this.autoFlipTask.flipRollView.flipRollAdapter.getCount()
                );


                this.autoFlipTask.flipRollView.animateFlip(
                        autoFlipTask.flipRollView.frontView

                );
                this.autoFlipTask.flipRollView.animateFlip(
                        autoFlipTask.flipRollView.backView
                );

                // With 3 items at position 2, the incoming child got item (2+1)%3 = 0, and the
                // position rises to 3 and wraps to 0.
                this.autoFlipTask.flipRollView.currentPosition++;

                if (this.autoFlipTask.flipRollView.currentPosition >= this.autoFlipTask.flipRollView.flipRollAdapter.getCount()) {
                    this.autoFlipTask.flipRollView.currentPosition = 0;
                }

                // Swaps the indices, so current 0 and next 1 become current 1 and next 0.
                autoFlipTask.nextIndex = autoFlipTask.currentIndex;
                autoFlipTask.currentIndex = 1 - autoFlipTask.nextIndex;
            }
        }

    }
}
