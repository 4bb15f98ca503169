/*
 * Shows adapter-supplied items one at a time in two stacked child views, sliding the visible child
 * out and the hidden one in every five seconds. Setting an adapter creates both children and
 * registers an observer. The adapter's notifyChanged calls that observer, which binds item 0 to
 * the front view and restarts the timer when there are at least two items. Each timer tick runs on
 * the Timer's background thread and posts a step to the handler. The step binds the current and
 * next items, animates both children and advances the shared currentPosition, wrapping at the
 * adapter count.
 */
package com.alibaba.wireless.liveshow;

import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 两个视图交替翻转滚动显示
 */
public class FlipRollView extends FrameLayout{

    public FlipRollAdapter adapter;

    public Handler handler;
    public Timer timer;
    public TimerTask timerTask;

    public View frontView;
    public View backView;

    public FlipObserver observer;
    public Orientation orientation;

    public enum Orientation{
        HORIZONTAL,
        VERTICAL
    }

    public FlipRollView(Context context) {
        this(context, null);
    }

    public FlipRollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipRollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Captures the constructing thread's looper, so flip steps posted from the Timer's
        // background thread run their view work on that thread.
        handler = new Handler(Looper.myLooper());
        observer = new FlipObserver();
        orientation = Orientation.VERTICAL;
    }

    public final void bindView(View view, int data){
        if(view == null) return;

        // Both callers check the adapter before getting here; the null check above covers a
        // createView that returned null.
        adapter.bindView(view, data);
    }

    public final void startTimer(){
        // Returns early while a timer exists, so a restart must call stopTimer first; the reset to
        // 0 matches onChanged binding item 0 to the front view.
        if(timer != null) return;

        currentPosition = 0;

        timer = new Timer();
        // The task copies frontView and backView now, so it keeps flipping these two views even if
        // a later adapter replaces the children.
        timerTask = new FlipTask(FlipRollView.this);
        // First flip after 5000 ms, then one every 5000 ms.
        timer.schedule(timerTask, 5 * 1000, 5 * 1000);
    }

    public final void stopTimer(){
        if(timer != null){
            timer.cancel();
            // A cancelled Timer cannot schedule again, so clearing the field lets startTimer build
            // a fresh one.
            timer = null;
        }
    }

    public int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    public void setFlipRollAdapter(FlipRollAdapter flipRollAdapter){
        if(flipRollAdapter == null) return;

        // Detaches the observer from the previous adapter so its notifications no longer rebind
        // these views.
        if(this.adapter != null) this.adapter.unregisterObserver(observer);

        this.adapter = flipRollAdapter;
        this.adapter.registerObserver(observer);

        frontView = this.adapter.createView(this);
        backView = this.adapter.createView(this);

        // If either view is null, the previous children stay in place.
        if(frontView == null || backView == null) return;
        removeAllViews();
        addView(frontView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        frontView.setVisibility(VISIBLE);
        // Only the front view shows until the first flip swaps them.
        backView.setVisibility(INVISIBLE);
    }

    public void setOrientation(Orientation orientation){
        this.orientation = orientation;
    }

    public final void flipView(View view){
        if(view == null) return;

        int fromXType = 0;
        float fromXValue = 0;

        int toXType = 0;
        float toXValue = 0;

        int fromYType = 0;
        float fromYValue = 0;

        int toYType = 0;
        float toYValue = 0;

        // Visibility picks the direction: a visible view is hidden and slides from 0 to -1 of its
        // own size, and a hidden view is shown and slides in from 1 to 0. The axis not chosen by
        // orientation keeps type 0 (Animation.ABSOLUTE) with value 0, so the view does not move
        // along it.
        int visibility = view.getVisibility();
        if(visibility == View.VISIBLE){
            view.setVisibility(View.INVISIBLE);
            if(orientation == Orientation.VERTICAL){
                fromYType = Animation.RELATIVE_TO_SELF;
                fromYValue = 0;

                toYType = Animation.RELATIVE_TO_SELF;
                toYValue = -1;
            }else {
                fromXType = Animation.RELATIVE_TO_SELF;
                fromXValue = 0;

                toXType = Animation.RELATIVE_TO_SELF;
                toXValue = -1;
            }
        }else{
            view.setVisibility(View.VISIBLE);

            if(orientation == Orientation.VERTICAL){
                fromYType = Animation.RELATIVE_TO_SELF;
                fromYValue = 1;

                toYType = Animation.RELATIVE_TO_SELF;
                toYValue = 0;
            }else {
                fromXType = Animation.RELATIVE_TO_SELF;
                fromXValue = 1;

                toXType = Animation.RELATIVE_TO_SELF;
                toXValue = 0;
            }
        }

        Animation transAnimation = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        // At 500 ms, a slide finishes well inside the 5 s period between flips.
        transAnimation.setDuration(500);
        view.startAnimation(transAnimation);
    }

    public class FlipObserver extends FlipRollAdapter.DataObserver{
        @Override
        public void onChanged() {
            // With no items, nothing is bound and the view's visibility is left as it was.
            if(adapter == null || adapter.getCount() <= 0) return;
            setVisibility(View.VISIBLE);
            if(frontView != null && backView != null){
                frontView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.INVISIBLE);
            }
            bindView(frontView, 0);
            // A single item has nothing to flip to. Stop then start also resets currentPosition to
            // 0, which matches the item just bound.
            if(adapter.getCount() > 1) {
                stopTimer();
                startTimer();
            }
        }
    }

    public class FlipTask extends TimerTask{
        public final View[] views;

        /**
         * Slots in views: currentIndex holds the view showing currentPosition, and nextIndex holds
         * the hidden view that receives the following item.
         */
        public int nextIndex = 1;
        public int currentIndex = 0;

        public final FlipRollView flipRollView;

        public FlipTask(FlipRollView flipRollView){
            views = new View[]{flipRollView.frontView, flipRollView.backView};
            this.flipRollView = flipRollView;
        }

        @Override
        public void run() {
            // Posting moves the step off the Timer thread, because views must be changed on the
            // handler's thread.
            flipRollView.handler.post(new FlipStep(this));
        }
    }

    public static class FlipStep implements Runnable{

        public final FlipTask flipTask;

        public FlipStep(FlipTask flipTask){
            this.flipTask = flipTask;
        }

        @Override
        public void run() {
            if(flipTask.flipRollView.adapter == null || flipTask.flipRollView.adapter.getCount() <= 0) return;

            flipTask.flipRollView.bindView(flipTask.views[flipTask.currentIndex], flipTask.flipRollView.currentPosition);
            // Example: with count 3 and currentPosition 2, item 2 goes to the current view and
            // (2+1)%3 = 0 goes to the next view.
            flipTask.flipRollView.bindView(flipTask.views[flipTask.nextIndex], (flipTask.flipRollView.currentPosition + 1) % flipTask.flipRollView.adapter.getCount()); // Max is count of adapter

            // Flipping both children at once makes the visible one slide out while the hidden one
            // slides in.
            flipTask.flipRollView.flipView(flipTask.flipRollView.frontView);
            flipTask.flipRollView.flipView(flipTask.flipRollView.backView);

            flipTask.flipRollView.currentPosition += 1;
            // Wraps the position the same way as the modulo above, so it stays in 0..count-1.
            if(flipTask.flipRollView.currentPosition >= flipTask.flipRollView.adapter.getCount()) flipTask.flipRollView.currentPosition = 0;

            // Swaps the slots. Example: current 0 and next 1 become next 0 and current 1.
            flipTask.nextIndex = flipTask.currentIndex;
            flipTask.currentIndex = 1 - flipTask.nextIndex;
        }
    }

    public static abstract class FlipRollAdapter{
        public final ObserverRegistry observers = new ObserverRegistry();

        public abstract View createView(View parent);
        public abstract void bindView(View view, int index);
        public abstract int getCount();

        public void notifyChanged(){
            observers.notifyObservers();
        }

        public void unregisterObserver(DataObserver observer){
            observers.unregisterObserver(observer);
        }

        public void registerObserver(DataObserver observer){
            observers.registerObserver(observer);
        }

        public static class ObserverRegistry extends Observable<DataObserver> {
            public void notifyObservers(){
                // Walks from the last registered observer to the first, so an observer that
                // unregisters itself during onChanged does not cause another to be skipped.
                for(int i = mObservers.size() - 1; i >= 0; --i){
                    mObservers.get(i).onChanged();
                }
            }
        }

        public static abstract class DataObserver{
            /**
             * No-op by default; subclasses override it to react to notifyChanged.
             */
            public void onChanged() {

            }
        }
    }
}
