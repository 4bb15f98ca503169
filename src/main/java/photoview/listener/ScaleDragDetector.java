/*
 * Passes each touch event to a ScaleGestureDetector for pinch scaling, and tracks one active
 * pointer itself for drags and flings; both are reported to an OnGestureListener. onTouchEvent
 * runs the scale detector first, then updatePointers, then handleTouchAction. updatePointers must
 * come first because it fixes the pointer index that the later position reads use for this event.
 * A drag starts once movement passes the touch slop, and a fling is reported on release when the
 * velocity reaches the system minimum.
 */
package photoview.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

/**
 * Gesture detector looking for scale and drag
 */
public class ScaleDragDetector implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Means no pointer is active; updatePointers then looks up pointer id 0 instead.
     */
    private static final int INVALID_POINTER_ID = -1;
    public final ScaleGestureDetector scaleDetector;// 缩放监听
    public final OnGestureListener listener;// 手势监听
    /**
     * Obtained on each ACTION_DOWN, then recycled and set to null on up or cancel.
     */
    public VelocityTracker velocityTracker;
    public boolean isDragging;
    /**
     * Start point for each move delta. It advances only after a reported drag, so movement below
     * the slop keeps adding up from the down point.
     */
    public float lastX;
    public float lastY;
    public final float touchSlop;
    public final float minFlingVelocity;
    public int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of activePointerId within the current event, recomputed for every event.
     */
    public int activePointerIndex = 0;

    /**
     * 构造方法
     */
    public ScaleDragDetector(Context context, OnGestureListener listener) {
        // 创建缩放手势探测器
        scaleDetector = new ScaleGestureDetector(context, this);
        // 监听器
        this.listener = listener;
        // 视图配置
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // 最小值
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // 拖拽距离值
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 是否正在拖拽
     */
    public boolean isDragging() {
        return isDragging;
    }

    /**
     * 是否正在缩放
     * @return true表示正在缩放，false表示非缩放
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * 缩放手势的事件监听（缩放开始回调）
     * true 处理缩放事件  false为非缩放
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Always accepts the gesture, so the detector goes on sending onScale updates.
        return true;
    }

    /**
     * 缩放手势的事件监听（缩放变化过程中回调）
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 缩放倍数
        float scaleFactor = detector.getScaleFactor();
        // A NaN or infinite factor is dropped without reaching the listener, and returning false
        // tells the detector not to consume this step.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
            return false;
        // 缩放监听回调
        listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    /**
     * 缩放手势的事件监听（缩放结束回调）
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // 缩放结束监听回调
        listener.onScaleEnd();
    }

    /**
     * 根据触控点获取X轴坐标
     */
    public final float getActivePointerX(MotionEvent event) {
        // If reading at activePointerIndex throws, such as when the active pointer is missing from
        // this event, the event's default X is used instead; the Y reader below does the same.
        try{
            return MotionEventCompat.getX(event, activePointerIndex);
        }catch(Exception ex)
        {
            return event.getX();
        }
    }

    /**
     * 根据触控点获取Y轴坐标
     */
    public final float getActivePointerY(MotionEvent event) {
        try{
            return MotionEventCompat.getY(event, activePointerIndex);
        }catch(Exception ex)
        {
            return event.getY();
        }
    }

    /**
     * 触摸事件分发
     * 将触控事件交给缩放监听器{@link ScaleGestureDetector}处理，并更新拖拽状态
     */
    public boolean onTouchEvent(MotionEvent event) {
        // 交给缩放监听器进行缩放触控处理
        scaleDetector.onTouchEvent(event);
        // 触控动作
        final int action = MotionEventCompat.getActionMasked(event);
        // 更新触控点
        updatePointers(action, event);
        // 判断触控类型
        handleTouchAction(action, event);
        // Always reports the event as consumed, whether or not a scale or drag happened.
        return true;
    }

    /**
     * 判断触控类型
     */
    public final void handleTouchAction(int action, MotionEvent event) {
        float x, y;
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 按下
                // 速度捕捉器
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }
                // 获取X轴点击位置
                lastX = getActivePointerX(event);
                // 获取Y轴点击位置
                lastY = getActivePointerY(event);
                // 是否开始拖拽
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: // 移动
                // 获取X轴点击位置
                x = getActivePointerX(event);
                // 获取Y轴点击位置
                y = getActivePointerY(event);
                // 移动距离
                float dx = x - lastX, dy = y - lastY;
                // 判断是否在拖拽状态
                if (!isDragging) {
                    // Dragging starts once the straight-line distance reaches touch slop. With
                    // slop 8, a move of dx=6 and dy=6 gives about 8.49, so dragging starts, and
                    // the first onDrag carries that whole accumulated distance.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;

            // Cancel throws the tracker away without any fling.
            case MotionEvent.ACTION_CANCEL: // 取消
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActivePointerX(event);
                        lastY = getActivePointerY(event);
                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(event);
                        // 1000 gives velocities in pixels per second, the same units as the scaled
                        // minimum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The release point is the fling start, and both velocities are
                            // negated, so a release moving right at 2000 px/s arrives as -2000.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

    }

    /**
     * 更新触控点
     */
    public final void updatePointers(int action, MotionEvent event) {
        // After the switch, the active index is looked up again for every event; a lifted active
        // pointer hands tracking over rather than ending the gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                // 获取第1个触控点的id
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:// 抬起事件
                // 触控点id
                activePointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP: // 多点触控游标抬起事件
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                // 抬起的是否为当前触控点
                if (pointerId == activePointerId) {
                    // If index 0 lifted, tracking moves to index 1, otherwise to index 0. lastX
                    // and lastY move to that pointer so the next move does not report the gap
                    // between the fingers as a drag.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    int newPointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                    lastX = MotionEventCompat.getX(event, newPointerIndex);
                    lastY = MotionEventCompat.getY(event, newPointerIndex);
                    activePointerId = newPointerId;
                }

                break;
        }
        // 多点触控游标id
        int pointerId = activePointerId == INVALID_POINTER_ID ? 0 : activePointerId;
        // 更新多点触控游标
        activePointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);

    }
}
