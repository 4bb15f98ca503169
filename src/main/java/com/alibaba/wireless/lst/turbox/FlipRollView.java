/*
 * Shows an adapter's items one at a time in a frame holding two reusable children, sliding between
 * them. setFlipRollAdapter creates both children and notifies FlipRollObserver, which binds item 0
 * to frontView and, for two or more items, restarts a Timer. Each tick AutoFlipTask posts a
 * FlipStepRunnable to handler, which binds the current and next items and calls animateFlip on
 * both children. currentPosition is shared state that the runnable advances and startAutoFlip
 * resets.
 */
package com.alibaba.wireless.lst.turbox;

import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class FlipRollView extends FrameLayout {


    public enum Orientation {
        /**
         * 横向
         */
        HORIZONTAL,

        /**
         * 竖向
         */
        VERTICAL
    }

    public View frontView, backView;

    public TimerTask timerTask;
    public Timer timer;

    /**
     * Bound to the looper of the thread constructing the view; flip steps are posted here so UI
     * changes happen on that thread.
     */
    public Handler handler = new Handler(Looper.myLooper());

    public int currentPosition;

    /**
     * Milliseconds before the first flip and between flips, read only when startAutoFlip
     * schedules, so a change applies at the next start.
     */
    public int interval = 5 * 1000;

    public FlipRollAdapter flipRollAdapter;

    public FlipRollObserver adapterObserver = new FlipRollObserver();

    public Orientation orientation = Orientation.VERTICAL;

    public FlipRollView(Context context) {
        this(context, null);
    }

    public FlipRollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FlipRollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A visible view is hidden and slides from its place to one own height up (one width left when
     * horizontal); any other view is shown and slides from one height below (one width right) into
     * place, over 500 ms.
     */
    public final void animateFlip(View view) {
        int visibility = view.getVisibility();
        int toX = 0;
        int toY = 0;
        int fromX = 0;
        int fromY = 0;

        if (visibility == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            if (orientation == Orientation.VERTICAL) {
                toY = -1;
            } else {
                toX = -1;
            }

        } else {
            view.setVisibility(View.VISIBLE);
            if (orientation == Orientation.VERTICAL) {
                fromY = 1;
            } else {
                fromX = 1;
            }

        }
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * Does nothing while a timer exists; otherwise resets currentPosition to 0 and schedules a
     * fresh AutoFlipTask, first after interval ms and then every interval ms.
     */
    public final void startAutoFlip() {
        if (timer != null) {
            return;
        }
        currentPosition = 0;
        timer = new Timer();
        timerTask = new AutoFlipTask(this);
        timer.schedule(timerTask, interval, interval);
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is cleared to let
     * startAutoFlip create a new one.
     */
    public final void stopAutoFlip() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Skips a null view; otherwise flipRollAdapter must already be set, since binding is delegated
     * to it.
     */
    public final void updateView(View view, int position) {
        if (view == null) {
            return;
        }
        flipRollAdapter.bindView(view, position);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoFlip();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public FlipRollAdapter getFlipRollAdapter() {
        return flipRollAdapter;
    }

    public class FlipRollObserver extends FlipRollAdapter.AdapterDataObserver {

        /**
         * With no items nothing changes; otherwise shows this view, binds item 0 to frontView and,
         * for two or more items, restarts the timer from position 0.
         */
        @Override
        public void onChanged() {
            if (flipRollAdapter != null) {
                if (flipRollAdapter.getCount() > 0) {
                    setVisibility(VISIBLE);

                    updateView(frontView, 0);

                    if (flipRollAdapter.getCount() > 1) {
                        stopAutoFlip();
                        startAutoFlip();
                    }
                }
            }
        }
    }

    /**
     * Unregistering first matters when the same adapter is set again, as
     * android.database.Observable rejects an observer already registered. If either created child
     * is null, the adapter stays registered but the children are left as they were.
     */
    public void setFlipRollAdapter(FlipRollAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (flipRollAdapter != null) {
            flipRollAdapter.unregisterObserver(adapterObserver);
        }
        flipRollAdapter = adapter;
        adapter.registerObserver(adapterObserver);

        frontView = adapter.createView(this);
        backView = adapter.createView(this);

        if (frontView == null || backView == null) {
            return;
        }

        removeAllViews();

        addView(frontView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(backView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        frontView.setVisibility(VISIBLE);
        backView.setVisibility(INVISIBLE);

        // Triggers FlipRollObserver.onChanged, which binds the first item and starts flipping.
        adapter.notifyDataSetChanged();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }


    public static abstract class FlipRollAdapter {


        public abstract int getCount();

        public abstract View createView(View target);

        public abstract void bindView(View v, int position);

        public final AdapterObservable observable = new AdapterObservable();

        public void notifyDataSetChanged() {
            this.observable.dispatchChanged();
        }

        public void unregisterObserver(AdapterDataObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void registerObserver(AdapterDataObserver observer) {
            observable.registerObserver(observer);
        }


        public static abstract class AdapterDataObserver {
            public void onChanged() {
                // Do nothing
            }
        }

        public static class AdapterObservable extends Observable<AdapterDataObserver> {

            /**
             * Walks the list from the end so an observer that unregisters itself during onChanged
             * does not make the loop skip another.
             */
            public void dispatchChanged() {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged();
                }
            }
        }
    }

}
