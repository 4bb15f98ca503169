/*
 * A dialog whose content view slides up into place from one view-height below when shown, and
 * slides back down before the window closes. Each setContentView overload records the content
 * view. show starts the enter slide after the window appears. dismiss runs the exit slide and
 * closes the window only from the animation-end callback. With no recorded view, both fall back to
 * plain Dialog behaviour.
 */
package com.taobao.android.pissarro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.android.pissarro.R;

public class AnimationDialog extends Dialog {
    public static final int DEFAULT_DURATION = 200;

    /**
     * The view that show and dismiss animate. While it is null, show does not animate and dismiss
     * closes at once.
     */
    public View mContentView;

    public AnimationDialog(Context context) {
        this(context, R.style.Widget_BottomSheet);
    }

    public AnimationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mContentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mContentView = view;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The view that super inflated into the window's content, so the animations run on it.
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void dismiss() {
        if (mContentView != null) {
            Animation animation = createTranslationOutAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing the real dialog here, not in dismiss itself, keeps the window
                    // visible for the 200 ms slide-out.
                    AnimationDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Clearing first stops whatever slide is still on the view, such as an unfinished
            // enter animation, before the exit starts.
            mContentView.clearAnimation();
            mContentView.startAnimation(animation);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if (mContentView != null) {
            mContentView.clearAnimation();
            mContentView.startAnimation(createTranslationInAnimation());
        }
    }

    private Animation createTranslationInAnimation() {
        // Y moves from 1.0 to 0.0 of the view's own height: a view 300 px tall starts 300 px lower
        // and ends in its laid-out position.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(DEFAULT_DURATION);
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }

    private Animation createTranslationOutAnimation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f
        );
        mHiddenAction.setDuration(DEFAULT_DURATION);
        // fillAfter holds the end position, so the view stays pushed down out of place until the
        // window is closed from the listener.
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }
}
