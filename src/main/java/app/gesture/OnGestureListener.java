/*
 * Callbacks that a detector fires for drags, flings and pinch-scale gestures.
 */
package app.gesture;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
