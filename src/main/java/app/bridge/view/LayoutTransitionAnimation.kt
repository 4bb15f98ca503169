/*
 * Installs a fresh LayoutTransition on the view, which must be a ViewGroup or the cast throws, so
 * later child changes animate. The variant that takes params sets up the default CHANGE_APPEARING
 * animator, and the plain variant the default CHANGE_DISAPPEARING one.
 */
package app.bridge.view

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup

class LayoutTransitionAnimation:ViewAnimation() {
    override fun playAnimationWithParams(view: View, params: Map<*, *>?) {
        val layoutTransition = LayoutTransition()
        // Setting the animator to what getAnimator already returns keeps the default; params are
        // never read.
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING,  layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING))
        (view as ViewGroup).setLayoutTransition(layoutTransition)
    }

    override fun playAnimation(view: View) {
        val layoutTransition = LayoutTransition()
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,  layoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING))
        (view as ViewGroup).setLayoutTransition(layoutTransition)
    }
}
