/*
 * Shows a rendered view as an overlay on an Activity's root decor view, positioned by config
 * margins and gravity, and removes it again. execute wraps the view in a plain FrameLayout or a
 * GestureViewContainer that calls the constructor's lambda, builds layout params, starts an
 * optional animation and adds the container. end plays the animation on a visible container and
 * detaches it. The containerView and animator fields carry state from execute to end, and end
 * clears both.
 */
package com.alibaba.wireless.yoyo.ui.action

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.helper.DensityUtil2
import app.bridge.view.ActionHandler
import app.core.framework.bridge.view.action.SlideInAnimation
import app.bridge.view.SpringSlideAnimation
import app.bridge.view.ViewAnimation
import d.c.f.b1.g.view.ViewFactory
import com.alibaba.wireless.yoyo.ui.viewcontainer.GestureViewContainer

@Suppress("DEPRECATION")
class YYFloatingView(val callback: () -> Any) : ActionHandler {


    /**
     * Set by execute; end uses it to find and detach the overlay.
     */
    var containerView: View? = null
    var animator: ViewAnimation? = null

    /**
     * 渲染
     */
    override fun execute(
        parent: Any,
        view: View,
        actionConfig: Map<String, Any>,
        configParser: ViewFactory.ActionConfig
    ) {
        // Only the string "false" matches; a missing key, any other text or a non-String value
        // gives the gesture container.
        if ("false" == actionConfig["floating"]) {
            containerView = FrameLayout(view.context)
            (containerView as FrameLayout).addView(view)
        } else {
            containerView = GestureViewContainer(view.context, view) {
                callback()
            }
        }
        // Null when parent is not an Activity; the container is then built but never attached.
        val decorView = (parent as? Activity)?.window?.decorView?.rootView
        val imp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val top = actionConfig["top"]?.toString()
        val bottom = actionConfig["bottom"]?.toString()
        val left = actionConfig["left"]?.toString()
        val right = actionConfig["right"]?.toString()
        val gravity = actionConfig["gravity"] as String?
        val align = gravity?.split(",")
        // Gravity is "horizontal,vertical": "right,top" gives RIGHT|TOP and "left,center" gives
        // LEFT|CENTER. A missing value, a part count other than two or an unknown vertical part
        // falls back to BOTTOM|RIGHT.
        val realGravity =
            if (align == null || align.size != 2) Gravity.BOTTOM or Gravity.RIGHT else if (align[1] == "top") parseGravity(align[0]) or Gravity.TOP else
            if (align[1] == "bottom") parseGravity(align[0]) or Gravity.BOTTOM else if (align[1] == "center") parseGravity(align[0]) or Gravity.CENTER else Gravity.BOTTOM or Gravity.RIGHT

        // Margins are numeric strings passed through DensityUtil2.dpToPx; non-numeric text makes
        // toFloat throw, and nothing here catches it.
        if (top != null) {
            imp.topMargin = DensityUtil2.dpToPx(view.context, top.toFloat())
        }
        if (left != null) {
            imp.leftMargin = DensityUtil2.dpToPx(view.context, left.toFloat())
        }
        if (right != null) {
            imp.rightMargin = DensityUtil2.dpToPx(view.context, right.toFloat())
        }
        if (bottom != null) {
            // The bottom margin is lifted by the navigation bar: bottom "16" gives dpToPx(16) plus
            // the bar height in pixels, or plus 0 when no bar is found.
            imp.bottomMargin =
                DensityUtil2.dpToPx(view.context, bottom.toFloat()) + getNavigationBarHeight(parent as? Activity)
        }
        imp.gravity = realGravity

        // A missing or unknown animatorType gives null, and the overlay appears without animation.
        animator = createAnimator(actionConfig["animatorType"] as String?)
        animator?.playAnimationWithParams(containerView!!, null)


        // A view can have only one parent, so it is detached from any current parent before being
        // added.
        if (containerView != null && containerView!!.parent != null) {
            (containerView!!.parent as ViewGroup).removeView(containerView)
        }
        if (decorView is FrameLayout) {
            decorView.addView(containerView, imp)
        }
    }




    /**
     * 关闭，移除视图
     */
    override fun end() {
        // Nothing attached: only the fields are reset, so a second end call does nothing more.
        if (containerView == null || containerView?.parent == null) {
            containerView = null
            animator = null
            return
        }
        containerView?.let {
            // The animation is played only on a visible container; removal follows in the same
            // call either way.
            if (it.visibility == View.VISIBLE) {
                animator?.playAnimation(it)
            }
            (it.parent as ViewGroup).removeView(containerView)
        }
        animator = null
        containerView = null
    }

    /**
     * topDown and bottomUp share SpringSlideAnimation, while leftIn and rightIn pass their own
     * name to SlideInAnimation.
     */
    fun createAnimator(animatorType: String?): ViewAnimation? {
        return when (animatorType) {
            "topDown", "bottomUp" -> SpringSlideAnimation()
            "leftIn", "rightIn" -> SlideInAnimation(animatorType)
            else -> null
        }
    }



    /**
     * Maps the horizontal part of the gravity setting; any text other than left or right becomes
     * CENTER.
     */
    fun parseGravity(gravity: String): Int {
        return when (gravity) {
            "left" -> Gravity.LEFT
            "center" -> Gravity.CENTER
            "right" -> Gravity.RIGHT
            else -> Gravity.CENTER
        }
    }


    /**
     * 得到虚拟功能键高度
     */
    fun getNavigationBarHeight(context: Activity?): Int {
        // A null Activity returns 0, so a non-Activity parent adds no bottom offset.
        if (context !is Activity) {
            return 0
        }
        try {
            var hasNavigationBar = false
            //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and above a bar is assumed when real and usable heights differ, e.g.
                // 2340 real against 2214 usable.
                val display = context.windowManager.defaultDisplay
                val realDisplayMetrics = Point()
                val displayMetrics = Point()
                display.getSize(displayMetrics)
                display.getRealSize(realDisplayMetrics)
                hasNavigationBar = realDisplayMetrics.y != displayMetrics.y
            } else {
                // On older devices a bar is assumed only when neither a hardware back key nor a
                // permanent menu key exists.
                val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
                hasNavigationBar = !hasMenuKey && !hasBackKey
            }

            val navigationBarHeight = 0
            if (hasNavigationBar) {
                if ("" == Build.DEVICE) {
                    return 0
                }
            } else {
                return 0
            }

            val rs = context.resources
            // Only the existence of this system resource is checked, not its value; the
            // framework's navigation_bar_height is then read in pixels.
            val id = rs.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id != 0) {
                val resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android")
                return rs.getDimensionPixelSize(resourceId)
            } else {
                return navigationBarHeight
            }

        } catch (e: Exception) {
        }

        // Any exception during the lookup ends here and yields 0.
        return 0
    }


}
