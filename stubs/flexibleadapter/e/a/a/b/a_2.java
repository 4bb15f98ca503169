/*
 * Stand-in for e.a.a.b.a_2, the shrunk name of FlexibleAdapter's AnimatorHelper as the app was built
 * against it: b(animators, view, alphaFrom) adds the item's fade-in, through the served helper.
 */
package e.a.a.b;

import android.animation.Animator;
import android.view.View;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public final class a_2 {

    public static void b(List<Animator> animators, View view, float alphaFrom) {
        AnimatorHelper.alphaAnimator(animators, view, alphaFrom);
    }
}
