package app.core.framework.bridge.view.action

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import app.bridge.view.ViewAnimation

/**
 * Slides a view in from the side named by the type ("leftIn" from the left, "rightIn" from the
 * right) and out again to the same side.
 */
class SlideInAnimation(val animatorType: String?) : ViewAnimation() {

    private fun side(): Float {
        return if ("leftIn" == animatorType) -1.0f else 1.0f
    }

    override fun playAnimationWithParams(view: View, params: Map<*, *>?) {
        super.playAnimationWithParams(view, params)
        val slideIn = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, side(),
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        slideIn.duration = 350
        view.startAnimation(slideIn)
    }

    override fun playAnimation(view: View) {
        super.playAnimation(view)
        val slideOut = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, side(),
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        slideOut.duration = 350
        view.startAnimation(slideOut)
    }
}
