/*
 * Builds the gesture detector that suits the SDK level: single-pointer dragging below API 5,
 * multi-pointer dragging below API 8, and ScaleTouchDetector otherwise. The listener is attached
 * before the detector is returned.
 */
package app.gesture;

import android.content.Context;
import android.os.Build;

public final class DetectorFactory {

    public static GestureDetector2 create(Context context, OnGestureListener listener) {
        GestureDetector2 detector;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            detector = new TouchDragDetector(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerTouchDetector(context);
        } else {
            detector = new ScaleTouchDetector(context);
        }
        detector.setListener(listener);
        return detector;
    }
}
