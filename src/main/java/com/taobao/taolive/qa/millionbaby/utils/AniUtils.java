/*
 * Builds view animations for the quiz screen. The scale and shake factories return configured
 * animations that the caller starts itself. The two transitions run a hide animation, change
 * content in its end callback, then run a show animation. flipView swaps one child view for
 * another mid-flip, while scrollView slides a title up, asks the controller to set the new text,
 * then slides it back in. Both transitions start on the given view as soon as they are called.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.taobao.taolive.qa.millionbaby.TBLiveMillionBabyController;

public class AniUtils {

	/**
	 * Squeezes flipView to zero width in 150 ms, replaces oldView with newView in oldView's parent
	 * using oldView's layout params, then widens flipView back in 150 ms. If oldView has no parent
	 * or no layout params when the hide ends, nothing is swapped and the show animation never
	 * starts.
	 */
	public static void flipView(final View flipView, final View oldView, final View newView) {
		final ScaleAnimation showAnimation, hideAnimation;
		// X scales from 0 to 1 while Y stays at 1, pivoting on the parent's centre, so the view
		// unfolds from the middle.
		showAnimation = new ScaleAnimation(0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, 0.5f);
		hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, 0.5f);

		showAnimation.setDuration(150);
		hideAnimation.setDuration(150);

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ViewGroup parentView = (ViewGroup) oldView.getParent();
				ViewGroup.LayoutParams params = oldView.getLayoutParams();
				if (parentView != null && params != null) {
					parentView.removeView(oldView);
					parentView.addView(newView, params);
					flipView.startAnimation(showAnimation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		flipView.startAnimation(hideAnimation);
	}

	public static Animation getScaleBigToNormalAnimation(final Animation.AnimationListener listener) {
		Animation animation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		return animation;
	}

	public static Animation getScaleOverShootAnimation(final Animation.AnimationListener listener) {
		Animation animation = new ScaleAnimation(0.95f, 1, 0.95f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setAnimationListener(listener);
		return animation;
	}

	public static Animation getScaleToBigAnimation(final Animation.AnimationListener listener) {
		Animation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setAnimationListener(listener);
		return animation;
	}

	public static Animation getScaleToSmallAnimation(final Animation.AnimationListener listener) {
		Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		return animation;
	}

	public static Animation getShakeAnimation(final Animation.AnimationListener listener) {
		// Moves from -5 to +5 pixels along X. With a repeat count of 2 it plays three times, 300
		// ms in all, and the listener's onAnimationRepeat fires twice.
		Animation animation = new TranslateAnimation(-5.0f, 5, 0, 0);
		animation.setDuration(100);
		animation.setInterpolator(new AnticipateOvershootInterpolator());
		animation.setRepeatCount(2);
		animation.setAnimationListener(listener);
		return animation;
	}

	// 标题滚动动画
	/**
	 * @param controller
	 *            控制器参数
	 * @param scrollView
	 *            滚动view
	 * @param text
	 *            设置的text
	 */
	public static void scrollView(final TBLiveMillionBabyController controller, final TextView scrollView, final String text) {

		final TranslateAnimation anim1, anim2;
		// The height is read when this is called, so a view not yet laid out (height 0) does not
		// move. For a 60 px view the text slides up 40 px, then enters from 40 px below. Integer
		// division truncates, so a 50 px height gives 33.
		anim1 = new TranslateAnimation(0, 0, 0, -scrollView.getHeight() * 2 / 3);
		anim2 = new TranslateAnimation(0, 0, scrollView.getHeight() * 2 / 3, 0);

		anim1.setDuration(150);
		anim2.setDuration(150);

		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The new text is set only after the outgoing slide ends, so the change falls
				// between the two halves of the motion.
				controller.onSetTitle(text, true);
				scrollView.startAnimation(anim2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		scrollView.startAnimation(anim1);
	}
}
