/*
 * Flashes a view's background between white and a pale tint to draw attention to it.
 */
package com.taobao.message.chat.component.category.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

public class ItemViewGuide {
    public static void guide(View view){
        int guideColor = Color.parseColor("#f7d7cf");
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, guideColor);
        valueAnimator.setDuration(500);
        // Three reversed repeats give four 500 ms passes (white, tint, white, tint, white), so the
        // view ends on white after 2000 ms.
        valueAnimator.setRepeatCount(3);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The background is replaced on each frame, so the view's previous background is
                // not restored afterwards.
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }
}
