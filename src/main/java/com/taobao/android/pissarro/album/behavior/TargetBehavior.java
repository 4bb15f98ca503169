/*
 * Drives a CoordinatorLayout child that slides vertically over a nested-scrolling target, keeping
 * its downward displacement in mTargetCurrentOffset, which starts at the init offset and is
 * clamped at zero. Drags go from onNestedPreScroll and onNestedScroll into moveTargetViewTo, which
 * scrolls the child and reports each offset to the listener. Flings and drag ends set one pending
 * flag and post a ScrollAction, which steps the shared Scroller each frame and then starts a
 * follow-up animation. show and dismiss use the same loop and need onMeasureChild to have run
 * first, because it captures the child.
 */
package com.taobao.android.pissarro.album.behavior;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.taobao.android.pissarro.util.Utils;

public class TargetBehavior extends CoordinatorLayout.Behavior<View> {
    public static final String TAG = "TargetBehavior";

    /**
     * Set by onNestedPreFling so the onStopNestedScroll that follows skips its own settle step;
     * that method clears it again.
     */
    public boolean mIsFling = false;
    /**
     * Pending follow-up animations; ScrollAction runs and clears at most one per finished scroll,
     * checking init first, then end, then top.
     */
    public boolean mNeedScrollToInitPos = false;
    public boolean mNeedScrollToEndPos = false;
    public boolean mNeedScrollToTop = false;
    /**
     * Distance in pixels the child's content is pushed down; increasing it scrolls the child by a
     * negative amount.
     */
    public int mTargetCurrentOffset;
    public int mTargetInitOffset;

    public Scroller mScroller;
    public View mChild;
    public OnScrollListener mOnScrollListener;
    /**
     * Screen size; its y is used as the slide distance when the child is sent to the end position.
     */
    public Point mScreenDisplay;

    private boolean canViewScrollUp(View view) {
        return ViewCompat.canScrollVertically(view, -1);
    }

    public TargetBehavior(Context context, int initOffset) {
        mTargetInitOffset = initOffset;
        mTargetCurrentOffset = initOffset;
        mScroller = new Scroller(context);
        // Sets the deceleration applied to every fling started on this Scroller.
        mScroller.setFriction(0.98f);
        mScreenDisplay = Utils.getScreenDisplay(context);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
            View child,
            View directTargetChild,
            View target,
            int nestedScrollAxes) {
        // Claims only vertical nested scrolls, so horizontal gestures never reach the callbacks
        // below.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent,
            View child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec,
            int heightUsed) {
        // Kept so show and dismiss can animate the child outside of nested-scroll callbacks; it
        // stays null until the first measure.
        mChild = child;
        int parentHeightSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        int parentHeightMode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
        // Makes the child taller than the parent by the init offset, so when pushed down by that
        // amount it still fills to the bottom edge.
        int availableHeight = parentHeightSize + mTargetInitOffset;
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableHeight, parentHeightMode);

        child.measure(parentWidthMeasureSpec, childHeightMeasureSpec);
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            float velocityX,
            float velocityY) {
        String message = "onNestedPreFling: mTargetCurrentOffset = " + mTargetCurrentOffset
                + " ; velocityX = " + velocityX + " ; velocityY = " + velocityY;

        mIsFling = true;
        // Negative velocityY is a downward fling; the Scroller gets the negated value, so the
        // offset grows.
        if (velocityY < 0) {
            // While the target can still scroll its own content up, the fling is left entirely to
            // the target.
            if (canViewScrollUp(target)) {
                return false;
            }
            // Past twice the init offset the panel is sent to the end, otherwise back to init;
            // with init 200, a fling from 450 ends there, from 350 returns to 200.
            if (mTargetCurrentOffset > mTargetInitOffset * 2) {
                mNeedScrollToEndPos = true;
            } else {
                mNeedScrollToInitPos = true;
            }
            mScroller.fling(0, mTargetCurrentOffset, 0, (int) -velocityY, 0, 0, 0, Integer.MAX_VALUE);
            ViewCompat.postOnAnimation(child, new ScrollAction(child));
            // Returning true consumes the fling so the target does not also scroll.
            return true;
        } else {
            if (mTargetCurrentOffset <= 0) {
                // Already at the top, so there is nothing to move and the target gets the fling.
                return false;
            }
            mNeedScrollToTop = true;
            mScroller.fling(0, mTargetCurrentOffset, 0, (int) -velocityY, 0, 0, 0, Integer.MAX_VALUE);
            ViewCompat.postOnAnimation(child, new ScrollAction(child));
            // Returns false so the target also receives the upward fling while the child slides to
            // the top.
            return false;
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dx,
            int dy,
            int[] consumed) {
        String message = "onNestedPreScroll: dy = " + dy;
        if (!canViewScrollUp(target)) {
            // An upward drag first lifts the child until its offset is zero, consuming only what
            // the child can absorb.
            if (dy > 0 && dy > 0 && mTargetCurrentOffset > 0) {
                if (dy > mTargetCurrentOffset) {
                    // Example: offset 30 and dy 50 consume 30 and snap to 0, leaving 20 for the
                    // target to scroll.
                    consumed[1] = mTargetCurrentOffset;
                    moveTargetViewTo(child, 0);
                } else {
                    consumed[1] = dy;
                    moveTargetView(child, -dy);
                }
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed) {
        String message = "onNestedScroll: dyUnconsumed = " + dyUnconsumed + "   " + mTargetCurrentOffset;

        // Only a downward drag that the target could not use, because it is already at its top,
        // pulls the child down.
        if (dyUnconsumed < 0) {
            if (!canViewScrollUp(target)) {
                moveTargetView(child, -dyUnconsumed);
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // A fling already posted its own animation, so the drag-end snapping is skipped once.
        if (mIsFling) {
            mIsFling = false;
            return;
        }

        // Snaps by position: with init 200, an offset of 400 or more goes to the end, 201 to 399
        // returns to 200, and 200 or less sets no flag and stays put.
        if (mTargetCurrentOffset >= mTargetInitOffset * 2) {
            mNeedScrollToEndPos = true;
        } else if (mTargetCurrentOffset > mTargetInitOffset) {
            mNeedScrollToInitPos = true;
        }
        // Posted even when no flag is set; if the Scroller is finished, the action then does
        // nothing.
        ViewCompat.postOnAnimation(child, new ScrollAction(child));
    }

    public void show() {
        // Animates from the current offset back to the init offset over 450 ms.
        mScroller.startScroll(0, mTargetCurrentOffset, 0,
                mTargetInitOffset - mTargetCurrentOffset,
                450);
        ViewCompat.postOnAnimation(mChild, new ScrollAction(mChild));

        if (null != mOnScrollListener) {
            // The listener is told when the animation starts, not when it finishes.
            mOnScrollListener.onScrollToInit();
        }
    }

    public void dismiss() {
        // The distance is the full screen height from the current offset, and the duration is half
        // the gap between that height and the current offset.
        mScroller.startScroll(0, mTargetCurrentOffset, 0,
                mScreenDisplay.y, Math.abs(mScreenDisplay.y - mTargetCurrentOffset) / 2);
        ViewCompat.postOnAnimation(mChild, new ScrollAction(mChild));

        if (null != mOnScrollListener) {
            mOnScrollListener.onScrollToEnd();
        }
    }

    /**
     * 相对移动
     */
    private void moveTargetView(View view, int dy) {
        int nextOffset = mTargetCurrentOffset + dy;
        moveTargetViewTo(view, nextOffset);
    }

    private void moveTargetViewTo(View view, int y) {
        // Clamping at zero keeps the child from being scrolled above its top; a negative target
        // becomes 0.
        y = Math.max(y, 0);
        // Scrolls by the negated change: moving from offset 100 to 150 calls scrollBy with -50,
        // pushing the content down.
        view.scrollBy(0, -(y - mTargetCurrentOffset));
        mTargetCurrentOffset = y;
        if (null != mOnScrollListener) {
            mOnScrollListener.onScroll(y);
        }
    }

    public interface OnScrollListener {
        void onScrollToInit();

        void onScrollToEnd();

        void onScroll(int offset);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getTargetCurrentOffset() {
        return mTargetCurrentOffset;
    }

    public int getTargetInitOffset() {
        return mTargetInitOffset;
    }

    public class ScrollAction implements Runnable {
        public View mView;

        public ScrollAction(View view) {
            mView = view;
        }

        @Override
        public void run() {
            // While the Scroller is running, the child follows its current y and the action
            // reposts itself for the next frame.
            if (mScroller.computeScrollOffset()) {
                int scrollY = mScroller.getCurrY();
                moveTargetViewTo(mView, scrollY);
                ViewCompat.postOnAnimation(mView, this);
            } else {
                if (mNeedScrollToInitPos) {
                    mNeedScrollToInitPos = false;
                    // Skips the animation when the fling already stopped exactly on the init
                    // offset.
                    if (mTargetCurrentOffset == mTargetInitOffset) {
                        return;
                    }
                    mScroller.startScroll(0, mTargetCurrentOffset, 0, mTargetInitOffset - mTargetCurrentOffset);

                    ViewCompat.postOnAnimation(mView, this);

                    if (null != mOnScrollListener) {
                        mOnScrollListener.onScrollToInit();
                    }
                } else if (mNeedScrollToEndPos) {
                    mNeedScrollToEndPos = false;
                    // This compares the offset with the screen height.
                    // It returns early when the child is already at or past the screen height.
                    if (mTargetCurrentOffset >= mScreenDisplay.y) {
                        return;
                    }
                    // Slides by the screen height from the current offset, with a duration equal
                    // in milliseconds to the remaining pixels up to the screen height.
                    mScroller.startScroll(0, mTargetCurrentOffset, 0, mScreenDisplay.y,
                            mScreenDisplay.y - mTargetCurrentOffset);
                    ViewCompat.postOnAnimation(mView, this);

                    if (null != mOnScrollListener) {
                        mOnScrollListener.onScrollToEnd();
                    }
                } else if (mNeedScrollToTop) {
                    mNeedScrollToTop = false;
                    // Scrolls by minus the current offset, so the child ends at offset zero.
                    mScroller.startScroll(0, mTargetCurrentOffset, 0, -mTargetCurrentOffset);
                    ViewCompat.postOnAnimation(mView, this);
                }
            }
        }
    }
}
