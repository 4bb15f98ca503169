/*
 * Wraps one view in a frame that the user can drag up and down and fling upward to dismiss.
 * onInterceptTouchEvent records where the touch went down and takes over the gesture once the
 * finger passes the touch slop. onTouchEvent then moves the frame by each raw Y step and, on
 * release, chooses to dismiss or snap back. Both handlers feed the same velocity tracker, and
 * onLayout records the resting top that a snap-back returns to. Only a finished dismissal hides
 * the frame and invokes callback.
 */
package com.alibaba.wireless.yoyo.ui.viewcontainer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

class GestureViewContainer constructor(context: Context, view: View, val callback: () -> Any) : FrameLayout(context) {
    private var velocityTracker: VelocityTracker? = null

    //移动的最小值
    private var touchSlop: Int = 0
    private var horizontalEnabled = false
    private var downRawX: Int = 0
    private var downRawY: Int = 0
    private var downX: Int = 0
    private var viewTop: Int = 0

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        // The view is taken off any current parent first, because addView throws if the child
        // already has a parent.
        val p = view.parent
        if (p != null) {
            (p as ViewGroup).removeView(view)
        }
        addView(view)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        // Down and early move events are recorded here before interception, so the velocity read
        // on release covers the whole gesture.
        velocityTracker?.addMovement(ev)

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                val downY = ev.y.toInt()
                downRawX = ev.rawX.toInt()
                downRawY = ev.rawY.toInt()
                return super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.rawX.toInt()
                val moveY = ev.rawY.toInt()
                // For example, with a slop of 8 and a down at raw Y 500, a move to 509 is
                // intercepted. The child then gets ACTION_CANCEL, and later events go to
                // onTouchEvent.
                if (Math.abs(downRawX - moveX) > touchSlop || Math.abs(downRawY - moveY) > touchSlop) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The top given by the parent layout is kept as the position a snap-back returns to.
        viewTop = top
    }

    /**
     * Dismissing slides the frame up by its own height and fades alpha from 1 to 0. Restoring
     * moves it back to viewTop with alpha kept at 1. Nothing happens when there is no child.
     */
    fun animateDismiss(dismiss: Boolean, duration: Long) {
        if (childCount > 0) {
            val fromY = this.y
            val toY = if (dismiss) {
                fromY - this.height
            } else {
                viewTop.toFloat()
            }
            val alphaFrom = 1f
            val alphaTo = if (dismiss) 0f else 1f
            val set = AnimatorSet()
            val objFrom: ObjectAnimator = ObjectAnimator.ofFloat(this, "y", fromY, toY)
            val objAlpha: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", alphaFrom, alphaTo)
            set.duration = duration
            set.playTogether(objAlpha, objFrom)
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Only a dismissal hides the frame and fires callback; a snap-back leaves it
                // visible.
                override fun onAnimationEnd(animation: Animator) {
                    if (dismiss) {
                        this@GestureViewContainer.visibility = View.INVISIBLE
                        callback.invoke()
                    }

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })

        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action != MotionEvent.ACTION_DOWN) {
            velocityTracker?.addMovement(event)
        }
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                val rawX: Int = event.rawX.toInt()
                val rawY: Int = event.rawY.toInt()

                //上下移动
                this.y += (rawY - downRawY)
                // downRawY is reset so each move adds only its new step. For example, moves from
                // 500 to 520 and then to 530 shift y by 20 and then by 10.
                downRawY = rawY

                if (horizontalEnabled) {
                    //左右移动
                    this.x = (rawX - downX).toFloat()
                }
                return true

            }
            MotionEvent.ACTION_UP -> {
                velocityTracker?.computeCurrentVelocity(1000)//设置units的值为1000，意思为一秒时间内运动了多少个像素
                //获取Y轴的速度
                val velocityY = velocityTracker?.yVelocity
                if (velocityY == null) {
                    throw NullPointerException()
                }
                // The velocity is in pixels per second and is negative upward. An upward flick
                // faster than 1500 dismisses in 150 ms wherever the frame is.
                if (velocityY < -1500) {//向上速度值为负值
                    animateDismiss(true, 150)
                    velocityTracker?.recycle()
                    velocityTracker = null
                } else {
                    // A slower release dismisses only when the frame sits more than half its
                    // height above viewTop and is not moving down. For example, with height 400
                    // and viewTop 0, y = -250 dismisses and y = -150 snaps back.
                    if (this.y - viewTop < -this.height / 2 && velocityY <= 0) {//向上拖拽
                        animateDismiss(true, 220)
                    } else {
                        animateDismiss(false, 220)
                    }

                }

            }
        }
        return false
    }
}
