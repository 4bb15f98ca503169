/*
 * Animates a view's height by rewriting its layout params height on each frame of an ease-in-out
 * ValueAnimator.
 */
package app.cart.track;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 高度动画
 */
public class HeightAnimator {

    /**
     * 高度变化动画
     *
     * @param view  View
     * @param start 初始高度
     * @param end   最终高度
     */
    public static void animateHeight(final View view, final int start, int end, final int duration) {
        if (view == null) {
            return;
        }
        // A non-zero start acts as a guard, so the animation runs only if the view is exactly that
        // tall now; start 0 skips the check, e.g. start 0, end 200 grows the view from 0 to 200
        // whatever its current height.
        if (start != 0 && view.getHeight() != start) {
            return;
        }
        final ValueAnimator valAnim = ValueAnimator.ofInt(start, end);
        valAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        valAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curVal = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = curVal;
                view.setLayoutParams(layoutParams);
            }
        });
        valAnim.setDuration(duration);
        valAnim.start();
    }


}
