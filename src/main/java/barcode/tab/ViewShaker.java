/*
 * Plays a one-off wobble: rotates a view to -20 degrees over 200 ms, then back to 0 over 200 ms,
 * one after the other.
 */
package barcode.tab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewShaker {

    public static void animateShake(View view) {
        ObjectAnimator degree0 = ObjectAnimator.ofFloat(view, "rotation",  0f, -20f);
        ObjectAnimator degree20 = ObjectAnimator.ofFloat(view, "rotation", -20f, 0f);
        AnimatorSet rotate = new AnimatorSet();
        degree0.setDuration(200);
        degree20.setDuration(200);
        rotate.playSequentially(degree0, degree20);
        rotate.start();
    }

}
