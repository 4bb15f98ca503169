/*
 * Extends single-pointer dragging to multi-touch events by tracking one active pointer.
 * onTouchEvent updates that pointer from the masked action and recomputes its index. It then lets
 * TouchDragDetector run the drag and fling logic, which reads positions at that index through
 * getEventX and getEventY.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import app.core.framework.lib.gallery.zoom.PointerUtil;

@TargetApi(5)
public class MultiPointerTouchDetector extends TouchDragDetector {
    /**
     * Id of the pointer that drives drags; -1 while no gesture is active.
     */
    public int activePointerId = -1;
    public int activePointerIndex = 0;

    public MultiPointerTouchDetector(Context context) {
        super(context);
    }

    @Override
    public float getEventX(MotionEvent event) {
        // Falls back to the primary pointer if reading at the tracked index throws.
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    public float getEventY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = PointerUtil.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // With two fingers down, lifting index 0 hands control to index 1, and lifting
                    // index 1 hands it to index 0. lastX and lastY are reset to the new pointer so
                    // that the next move does not report the gap between the fingers as a drag.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }
        // When no pointer is active, the index of pointer id 0 is looked up instead;
        // findPointerIndex returns -1 if that id is not in the event.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        /*
         * Let TouchDragDetector handle the `MotionEvent` now that we have
         * applied the hack needed for multi-pointer touch events.
         */
        return super.onTouchEvent(ev);
    }
}
