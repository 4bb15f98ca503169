/*
 * Full-area loading indicator that flips and fades four images in a looping property-animation
 * sequence, with an optional progress bar. Every constructor runs initViews, which inflates the
 * layout into this FrameLayout, looks up the views and calls show, so animation starts as soon as
 * the view exists. An AnimatorSet listener restarts the set on each end unless the shared
 * cancelled flag says it was stopped. hide and onDetachedFromWindow stop it by calling
 * doActionEndRefreshingAnimation.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.wireless.widget.R;

@TargetApi(11)
public class Loading1688Layout extends FrameLayout {

    public ImageView image1;
    public ImageView image6;
    public ImageView image8a;
    public ImageView image8b;
    public ProgressBar progressBar;
    /**
     * True between show() and hide(); detaching from the window stops the animation but leaves
     * this flag as it is.
     */
    public boolean refreshing = false;
    /**
     * Set by the listener's onAnimationCancel and by doActionEndRefreshingAnimation, and cleared
     * on each start; the end listener restarts the set only while it is false.
     */
    public boolean cancelled;
    public AnimatorSet animatorSet;

    public Loading1688Layout(Context context) {
        super(context);
        initViews(context);
    }

    public Loading1688Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Loading1688Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public final void initViews(Context context) {
        ViewGroup mHeaderContentView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.loading_1688, this);
        image1 = (ImageView) mHeaderContentView.findViewById(R.id.loading1688_1);
        image6 = (ImageView) mHeaderContentView.findViewById(R.id.loading1688_6);
        image8a = (ImageView) mHeaderContentView.findViewById(R.id.loading1688_8_1);
        image8b = (ImageView) mHeaderContentView.findViewById(R.id.loading1688_8_2);
        progressBar = (ProgressBar) mHeaderContentView.findViewById(R.id.progress);
        show();
    }

    public void show() {
        playLoadingAnimation();
        setVisibility(View.VISIBLE);
        refreshing = true;
    }

    public void hide() {
        // Ends the loop first, which removes the restarting listener, then restores each image's
        // drawable.
        doActionEndRefreshingAnimation();
        reset1688Loading();
        setVisibility(View.GONE);
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setLoadingBackground(int color){
        findViewById(R.id.mainview).setBackgroundColor(color);
    }

    public void setProgress(int progress){
        // Also makes the bar visible; ProgressBar clamps the value to its 0..max range.
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    public final void playLoadingAnimation() {
        cancelled = false;

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();

            ObjectAnimator image1RotateAnimator1 = createAnimator(image1, "rotationY", 0, false);
            ObjectAnimator image6RotateAnimator1 = createAnimator(image6, "rotationY", 0, false);
            ObjectAnimator image8aRotateAnimator1 = createAnimator(image8a, "rotationY", 0, false);
            ObjectAnimator image8bRotateAnimator1 = createAnimator(image8b, "rotationY", 0, false);
            ObjectAnimator image1AlphaAnimator1 = createAnimator(image1, "alpha", 0, false);
            ObjectAnimator image6AlphaAnimator1 = createAnimator(image6, "alpha", 0, false);
            ObjectAnimator image8aAlphaAnimator1 = createAnimator(image8a, "alpha", 0, false);
            ObjectAnimator image8bAlphaAnimator1 = createAnimator(image8b, "alpha", 0, false);

            // Second-half animators run in reverse (rotation 360 to 0, alpha 0.3 back to 1) and
            // wait 100 ms after their trigger, so each image ends a pass upright and opaque.
            ObjectAnimator image8bRotateAnimator2 = createAnimator(image8b, "rotationY", 100, true);
            ObjectAnimator image8aRotateAnimator2 = createAnimator(image8a, "rotationY", 100, true);
            ObjectAnimator image6RotateAnimator2 = createAnimator(image6, "rotationY", 100, true);
            ObjectAnimator image1RotateAnimator2 = createAnimator(image1, "rotationY", 100, true);

            ObjectAnimator image8bAlphaAnimator2 = createAnimator(image8b, "alpha", 100, true);
            ObjectAnimator image8aAlphaAnimator2 = createAnimator(image8a, "alpha", 100, true);
            ObjectAnimator image6AlphaAnimator2 = createAnimator(image6, "alpha", 100, true);
            ObjectAnimator image1AlphaAnimator2 = createAnimator(image1, "alpha", 100, true);

            animatorSet.play(image1RotateAnimator1).with(image1AlphaAnimator1);
            animatorSet.play(image6RotateAnimator1).with(image6AlphaAnimator1);
            animatorSet.play(image8aRotateAnimator1).with(image8aAlphaAnimator1);
            animatorSet.play(image8bRotateAnimator1).with(image8bAlphaAnimator1);

            // Forward flips chain 1, 6, 8a, 8b, then the reverse flips run back 8b, 8a, 6, 1. At
            // 200 ms each, the forward flips start at about 0, 200, 400 and 600 ms and the reverse
            // flips at about 900, 1200, 1500 and 1800 ms, so one pass takes about 2000 ms before
            // the listener restarts it.
            animatorSet.play(image1RotateAnimator1).before(image6RotateAnimator1);
            animatorSet.play(image6RotateAnimator1).before(image8aRotateAnimator1);
            animatorSet.play(image8aRotateAnimator1).before(image8bRotateAnimator1);
            animatorSet.play(image8bRotateAnimator1).before(image8bRotateAnimator2);

            animatorSet.play(image8bRotateAnimator2).with(image8bAlphaAnimator2);
            animatorSet.play(image8aRotateAnimator2).with(image8aAlphaAnimator2);
            animatorSet.play(image6RotateAnimator2).with(image6AlphaAnimator2);
            animatorSet.play(image1RotateAnimator2).with(image1AlphaAnimator2);

            animatorSet.play(image8bRotateAnimator2).before(image8aRotateAnimator2);
            animatorSet.play(image8aRotateAnimator2).before(image6RotateAnimator2);
            animatorSet.play(image6RotateAnimator2).before(image1RotateAnimator2);

            // Applied to the whole set, so every child animator eases in with factor 0.5.
            animatorSet.setInterpolator(new AccelerateInterpolator(0.5f));
        }

        // Replaces any earlier listener, so repeated show() calls keep a single listener that
        // restarts the set on end; hide() removes it.
        animatorSet.removeAllListeners();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarting from onAnimationEnd is what makes the sequence loop.
                if (!cancelled) {
                    animator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }
        });

        animatorSet.start();
    }

    public final ObjectAnimator createAnimator(View target, String propertyName, int delay, boolean reverse) {
        ObjectAnimator anim = null;
        // Only rotationY and alpha are built; the delay is in milliseconds and every animator runs
        // for 200 ms.
        if (propertyName.equals("rotationY")) {
            anim = ObjectAnimator.ofFloat(target, propertyName, reverse ? 360f : 0f, reverse ? 0f : 360f);
        } else if (propertyName.equals("alpha")) {
            anim = ObjectAnimator.ofFloat(target, propertyName, reverse ? 0.3f : 1f, reverse ? 1.0f : 0.3f);
        }
        anim.setDuration(200L);
        anim.setStartDelay(delay);
        return anim;
    }

    public void doActionEndRefreshingAnimation() {
        cancelled = true;
        if (animatorSet != null) {
            // The listener is dropped before end() so the end callback cannot restart the set.
            animatorSet.removeAllListeners();
            animatorSet.end();
        }
    }

    public void reset1688Loading() {
        // clearAnimation only clears view Animations; the drawables are reapplied so each image
        // shows its starting picture.
        image1.clearAnimation();
        image1.setImageResource(R.drawable.loading_shuzi_1);
        image6.clearAnimation();
        image6.setImageResource(R.drawable.loading_shuzi_6);
        image8a.clearAnimation();
        image8b.clearAnimation();
        image8a.setImageResource(R.drawable.loading_shuzi_8);
        image8b.setImageResource(R.drawable.loading_shuzi_8);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the looping set once the view leaves the window, so it does not keep restarting for
        // a detached view.
        doActionEndRefreshingAnimation();
    }
}
