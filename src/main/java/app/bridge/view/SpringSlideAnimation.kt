/*
 * Two slide animations for a view. The variant that takes params springs translationY back to 0
 * from a starting velocity. The plain variant slides the view up by twice its own height over 350
 * ms. Neither uses params, and the super calls do nothing.
 */
package app.bridge.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.ui.helper.DensityUtil2

class SpringSlideAnimation:ViewAnimation() {

    override fun playAnimationWithParams(view: View, params: Map<*, *>?) {
        super.playAnimationWithParams(view, params)

        val springAnimation =  SpringAnimation(view,DynamicAnimation.TRANSLATION_Y,0f)

        // 设置阻尼系数和刚度系数。
        val spring = springAnimation.spring
        // A damping ratio below 1 lets the spring overshoot and bounce a little before settling.
        spring.setDampingRatio(0.75f)
        spring.setStiffness(200.0f)
        // A positive velocity first pushes the view down before the spring pulls translationY back
        // to 0, and 700 dp is converted to pixels for the screen density.
        springAnimation.setStartVelocity(DensityUtil2.dpToPx(view.context,700).toFloat());
        // 配置好Spring的end position和motion direction后，再调用start函数开始运行
        springAnimation.start();
    }
    override fun playAnimation(view: View) {
        super.playAnimation(view)
        // A toYDelta of -2.0 relative to self moves a 100 px tall view to 200 px above its place;
        // without fillAfter it snaps back when the animation ends.
        val finalViewShowAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -2.0f
        )
        finalViewShowAnim.duration=350
        view.startAnimation(finalViewShowAnim)
    }
}
