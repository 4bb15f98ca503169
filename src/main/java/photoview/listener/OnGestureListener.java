/*
 * Receives drag deltas, fling start and velocity, and pinch scale with focus point.
 */
package photoview.listener;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
    
    void onScaleEnd();
}
