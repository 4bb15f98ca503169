/*
 * Lets the user drag a designated child by changing its translation, driven by ViewDragHelper.
 * Both clamp callbacks return the child's current left and top, so the helper never moves the
 * child's layout position. Whether movement is horizontal or vertical, and the bounds, depend on
 * the direction; the bounds are fractions of this layout's width or height taken from minOffset
 * and maxOffset. Drag distance is reported to the listener once it reaches 20 px. On release the
 * child slides back to its minOffset rest position over 500 ms. setDirection and setDragChildView
 * must be called before any drag.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 使用这个layout必须使用setDragChildView将拖动的view加入进来
 */

public class DragChildRelativeLayout extends RelativeLayout {
    public ViewDragHelper dragHelper;
    public View dragChild;
    public View dragShadow;
    /**
     * Fractions of this layout's size: minOffset sets the resting position and maxOffset sets the
     * furthest reveal. For a width of 1000, 0.1 gives a rest position 900 px off-axis.
     */
    public float minOffset = 0.1f;
    public float maxOffset = 0.3f;
    /**
     * When null, both horizontal bounds stay 0, so horizontal drags pin translationX to 0.
     */
    public TakePhotoDirectionRecorder.Direction direction;
    public DragListener dragListener;


    public DragChildRelativeLayout(Context context) {
        super(context);
        setupDragHelper();
    }

    public DragChildRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDragHelper();
    }

    public DragChildRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDragHelper();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragChildRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupDragHelper();
    }

    public final void setupDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Builds the new position from the current translation plus dx and ignores the
                // left argument, because the child's real left never changes.
                int translateX = (int) dragChild.getTranslationX();
                int viewWidth = getWidth();

                int getLeft = translateX + dx;

                int minDistance = 0;
                int maxDistance = 0;

                // Width 1000 with the default offsets: LEFT_TO_RIGHT bounds are -900 to -700, and
                // RIGHT_TO_LEFT bounds are 700 to 900. Either way at most 200 px of travel is
                // allowed.
                if (direction == TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT) {
                    minDistance = (int) (-(1 - minOffset) * viewWidth);
                    maxDistance = (int) (-(1 - maxOffset) * viewWidth);
                } else if (direction == TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT) {
                    minDistance = (int) ((1 - maxOffset) * viewWidth);
                    maxDistance = (int) ((1 - minOffset) * viewWidth);
                }

                if (getLeft <= minDistance) {
                    dragChild.setTranslationX(minDistance);
                } else if (getLeft >= maxDistance) {
                    dragChild.setTranslationX(maxDistance);
                } else {
                    dragChild.setTranslationX(getLeft);
                }


                // Measured from the rest edge. For RIGHT_TO_LEFT the rest is at maxDistance, so a
                // translation of 750 gives 900 - 750 = 150 and fires; 890 gives 10 and does not.
                float dragDistance = direction == TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT
                        ? maxDistance - dragChild.getTranslationX()
                        : dragChild.getTranslationX() - minDistance;
                if (dragListener != null && dragDistance >= 20) {
                    dragListener.onDrag(direction, dragDistance);
                }
                return child.getLeft();
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                int translateY = (int) dragChild.getTranslationY();
                int viewHeight = getHeight();

                int getTop = translateY + dy;

                int minDistance = 0;
                int maxDistance = 0;
                // These bounds are set for every direction, but translation is clamped only for
                // the two edge-most directions; others keep their Y, and all but the two horizontal
                // directions may still fire onDrag.
                minDistance = (int) (-(1 - minOffset) * viewHeight);

                maxDistance = (int) (-(1 - maxOffset) * viewHeight);
                if (direction == TakePhotoDirectionRecorder.Direction.LEFTMOST_TO_RIGHT || direction == TakePhotoDirectionRecorder.Direction.RIGHTMOST_TO_LEFT) {
                    if (getTop <= minDistance) {
                        dragChild.setTranslationY(minDistance);
                    } else if (getTop >= maxDistance) {
                        dragChild.setTranslationY(maxDistance);
                    } else {
                        dragChild.setTranslationY(getTop);
                    }

                }

                // Height 1000: minDistance is -900, so a translationY of -800 reports a distance
                // of 100.
                if (direction != TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT
                        && direction != TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT
                        && dragChild.getTranslationY() - minDistance >= 20 && dragListener != null) {
                    dragListener.onDrag(direction, dragChild.getTranslationY() - minDistance);
                }

                return child.getTop();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int moveDistance;

                int viewWidth = getWidth();


                // Horizontal directions return translationX to the rest position, e.g. -900 for
                // LEFT_TO_RIGHT at width 1000. Every other direction, null included, animates
                // translationY to -(1 - minOffset) times the height.
                if (direction == TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT || direction == TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT) {
                    if (direction == TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT) {
                        moveDistance = (int) (-(1 - minOffset) * viewWidth);
                    } else {
                        moveDistance = (int) ((1 - minOffset) * viewWidth);
                    }

                    ViewCompat.animate(dragChild)
                            .translationX(moveDistance)
                            .setDuration(500).start();
                } else {
                    int viewHeight = getHeight();
                    moveDistance = (int) (-(1 - minOffset) * viewHeight);

                    ViewCompat.animate(dragChild)
                            .translationY(moveDistance)
                            .setDuration(500).start();
                }

            }

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // A drag that starts on the shadow is captured too, but the clamp callbacks move
                // dragChild's translation, not the shadow.
                return child == dragChild || child == dragShadow;
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this layout receiving the rest of the gesture after the down event,
        // so the helper sees the moves.
        dragHelper.processTouchEvent(event);
        return true;
    }


    /**
     * Read on every drag callback, so a change during a drag switches the axis and the bounds
     * immediately.
     */
    public void setDirection(TakePhotoDirectionRecorder.Direction direction) {
        this.direction = direction;
    }

    public void setDragChildShadow(View view) {
        this.dragShadow = view;
    }

    public void setDragChildView(View view) {
        this.dragChild = view;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Also moves the position that onViewReleased animates back to.
     */
    public void setMinOffset(float offset) {
        this.minOffset = offset;
    }

    public void setMaxOffset(float offset) {
        this.maxOffset = offset;
    }

    public interface DragListener {
        void onDrag(TakePhotoDirectionRecorder.Direction direction, float distance);
    }
}
