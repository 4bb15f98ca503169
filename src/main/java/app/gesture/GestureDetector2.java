/*
 * Common contract for the touch detectors that DetectorFactory creates.
 */
package app.gesture;

import android.view.MotionEvent;

public interface GestureDetector2 {
    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setListener(OnGestureListener listener);
}
