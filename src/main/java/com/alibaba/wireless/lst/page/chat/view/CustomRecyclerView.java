/*
 * A RecyclerView that decides for itself when to take over a touch gesture. It ignores children's
 * requests to stop interception and records the active pointer and its rounded position on down
 * events. On moves it intercepts only once the distance from that point passes the touch slop
 * along an axis the layout manager can scroll. touchSlop starts from the system value and is kept
 * in step with setScrollingTouchSlop.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView{

    /**
     * Stays at -1 until the first down event; ACTION_MOVE looks the pointer up by this id.
     */
    public int activePointerId = -1;
    public int touchSlop;
    public int lastMotionX;
    public int lastMotionY;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Swallowing these requests means a child can no longer block this list from intercepting, so
     * the gesture decision rests only on onInterceptTouchEvent below.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 忽略RecyclerView中的DisallowIntercept
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = MotionEventCompat.getActionMasked(ev);
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                // Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel,
                // e.g. 10.6 becomes 11.
                lastMotionX = (int) (ev.getX() + 0.5f);
                lastMotionY = (int) (ev.getY() + 0.5f);
                return super.onInterceptTouchEvent(ev);
            // A newly placed finger becomes the tracked pointer and the reference point for later
            // moves.
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                lastMotionX = (int) (MotionEventCompat.getX(ev, pointerIndex) + 0.5f);
                lastMotionY = (int) (MotionEventCompat.getY(ev, pointerIndex) + 0.5f);
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
                // A negative index means the tracked pointer is not in this event, so the move is
                // not intercepted.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
                if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only intercept once the move passes the touch slop along a scrollable axis
                    final int dx = x - lastMotionX;
                    final int dy = y - lastMotionY;
                    // The reference point is not updated on moves, so dx and dy measure from the
                    // down position. Example with slop 8 and a horizontal-only layout: dx 10, dy
                    // 20 fails because |dx| < |dy| and vertical scrolling is off, so the move is
                    // left to the children; dx 20, dy 10 intercepts.
                    boolean startScroll = false;
                    // A layout manager must be set before moves arrive, since both axis checks
                    // query it.
                    boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertical = getLayoutManager().canScrollVertically();
                    if (canScrollHorizontal && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertical)) {
                        startScroll = true;
                    }
                    if (canScrollVertical && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontal)) {
                        startScroll = true;
                    }
                    if(startScroll){
                        return super.onInterceptTouchEvent(ev);
                    }else{
                        return false;
                    }
                }
        }

        // Reached for other actions and for moves while already dragging, leaving RecyclerView's
        // own handling in charge.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);

        // Mirrors RecyclerView's slop choice locally; any other constant leaves the previous
        // touchSlop in place.
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = configuration.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
                break;

            default:
                break;
        }
    }
}
