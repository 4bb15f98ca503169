/*
 * Turns single-pointer touch events into drag and fling callbacks. A drag starts once the finger
 * moves touchSlop away from where it went down, and from then on each move reports its delta. On
 * release, a VelocityTracker fed with the drag's moves decides whether a fling fires. Subclasses
 * change which pointer is read by overriding getEventX and getEventY.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchDragDetector implements GestureDetector2 {

    public final float minFlingVelocity;
    public final float touchSlop;

    /**
     * Must be set before a drag reaches onDrag, which calls it without a null check.
     */
    public OnGestureListener listener;

    public boolean isDragging;
    public float lastX, lastY;
    public VelocityTracker velocityTracker;

    public TouchDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The action is not masked here, so multi-pointer actions that carry a pointer index match
        // no case and are ignored. Every event is claimed, because the method always returns true.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getEventX(ev);
                lastY = getEventY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // Until a drag starts, lastX and lastY stay at the down point, so the distance
                // measured is the total travel. With touchSlop 8, moves of 5 then 10 px along x
                // start the drag on the second move, which reports onDrag(10, 0).
                if (!isDragging)
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            // Cancel releases the tracker but leaves isDragging, lastX and lastY as they were; the
            // next ACTION_DOWN resets them.
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastX = getEventX(ev);
                        lastY = getEventY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Example: vX -30 and vY 200 with a minimum of 50 gives 200 >= 50, so
                            // onFling receives the negated velocities 30 and -200.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        return true;
    }

    public float getEventX(MotionEvent event) {
        return event.getX();
    }

    public float getEventY(MotionEvent event) {
        return event.getY();
    }
}
