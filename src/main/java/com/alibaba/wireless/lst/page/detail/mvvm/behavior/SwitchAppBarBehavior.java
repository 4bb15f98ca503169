/*
 * Drives a two-page detail screen from the coordinator's nested scroll events, using only the
 * vertical scroll left over after the inner views scroll. On the primary page, a downward
 * overscroll pushes the page down and stretches the header, and an upward one lifts both. On the
 * secondary page, the leftover scroll pulls the page down. When the gesture stops, each offset
 * either springs back or, once it passes jumpThresholdPx, starts an animated page switch. The
 * switched flag only changes when that animation ends. primaryScroll and secondaryScroll must be
 * assigned from outside before scrolling starts, because the getters return the fields as they
 * are.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.wireless.lst.page.detail.R;
import com.taobao.tao.log.TLog;

import app.display.DimensionUtils;

/**
 * Behavior that switches between the primary and the secondary page of the detail screen.
 */
public class SwitchAppBarBehavior extends CoordinatorLayout.Behavior {

    /**
     * View with the primary page followed the header.
     */
    public NestedScrollView primaryScroll;

    /**
     * View with the second page and the header.
     */
    public NestedScrollView secondaryScroll;

    /**
     * Header view
     */
    public View headBar;

    /**
     * The default jump distance (in dp metrics) to jump and switch AppBar.
     */
    public int defaultJumpDp = 50;

    /**
     * Whether secondary page has been switched.
     */
    public boolean switched = false;

    /**
     * The default jump distance (in pixels) to jump and switch AppBar.
     */
    public int jumpThresholdPx;

    public SwitchAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pixel value is computed once, at construction. With the default 50dp at density 3 it
        // is 150px. Changing defaultJumpDp afterwards does not update it.
        jumpThresholdPx = DimensionUtils.dpToPx(context, defaultJumpDp);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        // Accepting every nested scroll, on any axis, makes the coordinator pass all the later
        // scroll and stop callbacks to this behavior.
        return true;
    }

    @Override
    public void onNestedScroll(
            final CoordinatorLayout coordinatorLayout,
            final View child,
            final View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed)
    {
        NestedScrollView effectView;

        if (switched) {
            effectView = getSecondaryScroll(coordinatorLayout);
        } else {
            effectView = getPrimaryScroll(coordinatorLayout);
        }

        // The primary page goes through applyScrollOffset, which also moves or scales the header.
        // The secondary page only moves itself.
        if ( !switched ) {
            applyScrollOffset(child, effectView, dyUnconsumed);
        }else{
            float targetY;
            // Integer division moves the page by a third of the leftover scroll, rounded toward
            // zero. For example, translation 0 and dyUnconsumed -30 give 10, which pulls the page
            // down.
            targetY = effectView.getTranslationY() - dyUnconsumed / 3;
            // The clamp keeps the secondary page from going above its resting place. For example,
            // translation 4 and dyUnconsumed 30 give -6, which is reset to 0.
            if (
                    (switched && targetY < 0) ||
                    (!switched && targetY > 0)
                    ) {
                targetY = 0;
            }
            effectView.setTranslationY((int)targetY);
        }


    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);

        // The header and primary page are refreshed first because both the early return and the
        // primary branch animate them.
        headBar = findHeadBar(coordinatorLayout);
        primaryScroll = getPrimaryScroll(coordinatorLayout);
        float scale = headBar.getScaleX();

        // A scale above 1 means the header is still stretched by a downward drag. Releasing then
        // only springs the header and the page back over 300 ms and never switches pages.
        if (1 < scale) {
            headBar.animate().scaleY(1f).scaleX(1f).setDuration(300).start();
            primaryScroll.animate().translationY(0).setDuration(300).start();
            return;
        }
        secondaryScroll = getSecondaryScroll(coordinatorLayout);
        if (switched) {
            // A positive translation means the secondary page was pulled down. Past the threshold
            // it switches back; otherwise it settles at 0.
            if (secondaryScroll.getTranslationY() > jumpThresholdPx) {
                TLog.logd("Detail","SwitchAppBarBehavior","jump");
                showPrimaryPage();
            } else {
                secondaryScroll.animate().translationY(0).setDuration(300).start();
            }
        } else {
            // A negative translation means the primary page was lifted. Only below
            // -jumpThresholdPx (for example -150px at 50dp and density 3) does it switch.
            if (primaryScroll.getTranslationY() < -jumpThresholdPx) {
                TLog.logd("Detail","SwitchAppBarBehavior","jump");
                showSecondaryPage();
            } else {
                headBar.animate().translationY(0).setDuration(300).start();
                primaryScroll.animate().translationY(0).setDuration(300).start();
            }
        }

    }

    /**
     * Looks up the header once and caches it. Each call moves the pivot to the top centre, so
     * scaling grows the header downward and evenly to both sides.
     */
    public final View findHeadBar(CoordinatorLayout coordinatorLayout) {
        if (null == headBar) {
            headBar = coordinatorLayout.findViewById(R.id.head_bar);
        }
        headBar.setPivotX(headBar.getWidth() / 2);
        headBar.setPivotY(0);
        return headBar;
    }

    /**
     * Returns the field as it is; the layout argument is not used. getSecondaryScroll works the
     * same way.
     */
    public final NestedScrollView getPrimaryScroll(CoordinatorLayout coordinatorLayout) {
        return primaryScroll;
    }

    public final NestedScrollView getSecondaryScroll(CoordinatorLayout coordinatorLayout) {
        return secondaryScroll;
    }

    /**
     * Applies the scroll offset to the target scroll widget.
     */
    public final void applyScrollOffset(View header, NestedScrollView view, int dyUnconsumed) {
        int translationY = (int)view.getTranslationY();
        if (dyUnconsumed < 0) { // drag down: stretch the header
            int offset;
            // dyUnconsumed is negative here, so subtracting it adds the whole drag distance to the
            // offset before the 100dp cap.
            offset = translationY - dyUnconsumed;
            if (offset > DimensionUtils.dpToPx(header.getContext(), 100.0F)) { // no more than 100dp
                offset = DimensionUtils.dpToPx(header.getContext(), 100.0F);
            }
            view.setTranslationY(offset);
            // Scale is (offset + height) / height, so the header grows by exactly the page's
            // offset. For example, a 120px header and a 60px offset give 1.5.
            float progress = (offset + header.getHeight()) * 1.0f / header.getHeight();
            header.setScaleY(progress);
            header.setScaleX(progress);
        } else if (dyUnconsumed > 0) { // drag up
            // The offset never goes above zero.
            int fact;
            // Upward drags move a third as far. For example, translation -10 and dyUnconsumed 30
            // give -20. The header and the page get the same value, so they move together.
            fact = translationY - dyUnconsumed / 3;
            if (fact > 0) {
                fact = 0;
            }
            header.setTranslationY(fact);
            view.setTranslationY(fact);
        }
    }

    /**
     * Over 500 ms, the primary page and header slide up by the primary page's height while the
     * secondary page rises from one of its own heights below into place. The secondary page is
     * shown and scrolled to the top at the start. The primary page is hidden and switched is set
     * only at the end, so scrolls during the animation still go to the primary page.
     */
    public final void showSecondaryPage() {
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY", 0, -primaryScroll.getHeight());
        ObjectAnimator translatePrimaryScroll = ObjectAnimator.ofPropertyValuesHolder(primaryScroll, translate).setDuration(500);
        ObjectAnimator translatePrimaryBar = ObjectAnimator.ofPropertyValuesHolder(headBar, translate).setDuration(500);
        PropertyValuesHolder translateSecondValue = PropertyValuesHolder.ofFloat("translationY", (float)secondaryScroll.getHeight(), 0);
        ObjectAnimator translateSecondaryScroll = ObjectAnimator.ofPropertyValuesHolder(secondaryScroll, translateSecondValue).setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translatePrimaryBar, translatePrimaryScroll, translateSecondaryScroll);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                secondaryScroll.setVisibility(View.VISIBLE);
                secondaryScroll.setScrollY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                primaryScroll.setVisibility(View.INVISIBLE);
                switched = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Runs showSecondaryPage in reverse: the primary page and header come down from minus its
     * height to 0, and the secondary page drops by its own height before being hidden.
     */
    public final void showPrimaryPage() {
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY", -primaryScroll.getHeight(), 0);
        ObjectAnimator translatePrimaryScroll = ObjectAnimator.ofPropertyValuesHolder(primaryScroll, translate);
        ObjectAnimator translatePrimaryBar = ObjectAnimator.ofPropertyValuesHolder(headBar, translate).setDuration(500);
        PropertyValuesHolder translateSecondValue = PropertyValuesHolder.ofFloat("translationY", 0, (float)secondaryScroll.getHeight());
        ObjectAnimator translateSecondaryScroll = ObjectAnimator.ofPropertyValuesHolder(secondaryScroll, translateSecondValue);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to every child animator, so the two animators created without
        // a duration also run for 500 ms.
        animatorSet.setDuration(500);
        animatorSet.playTogether(translatePrimaryBar, translatePrimaryScroll, translateSecondaryScroll);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                primaryScroll.setVisibility(View.VISIBLE);
                secondaryScroll.setScrollY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                secondaryScroll.setVisibility(View.INVISIBLE);
                switched = false;
            }
        });
        animatorSet.start();
    }
}
