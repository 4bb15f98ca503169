/*
 * Prompt view that inflates its layout, shows a formatted title, and plays an entry animation in
 * which an airplane image flies in while the content container fades in. Construction resolves the
 * child views and then builds one animator set, which needs airplaneImage and container to be
 * found first. attach adds the view to a parent and starts the set, and detach removes it and
 * cancels the set. Unlike MagicCodeView, bindData here only sets the title.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.search.R;

import app.util3.ScreenUtil2;
import app.log.ProcessUtils;

/**
 * 捷径视图
 */
public class ShortCutView extends BaseShortCutView {

    public TextView titleView;
    public ImageView airplaneImage;
    public LinearLayout container;

    public AnimatorSet animatorSet;

    public ShortCutView(Context context) {
        this(context, null);
    }

    public ShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All three constructors chain to this one, so inflation and animator setup happen once
        // per instance.
        inflate(context, R.layout.search_shorcut_view, this);
        initViews();
    }

    public final void initViews(){
        titleView = findViewById(R.id.search_shortcut_title_tv);
        airplaneImage = findViewById(R.id.search_airplan_img);
        container = findViewById(R.id.search_shortcut_ll);
        // This must run after the lookups above, because each animator takes the view it moves at
        // the moment it is created.
        initAnimators();
    }

    @Override
    public void attach(ViewGroup parent) {
        // Detach from any current parent first, so addView does not reject the view and a running
        // animation is cancelled before it restarts.
        if(getParent() != null){
            detach();
        }
        if(parent != null){
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, ProcessUtils.dpToPx(50f), 0, 0);
            parent.addView(this, params);
        } else {
            return;
        }
        // Skipped for a null parent, so the animation only runs once the view has been added
        // somewhere.
        startAnimation();
    }

    public final void initAnimators(){
        // The airplane starts 150 dp to the left of and 127 dp below its laid-out spot, since
        // negative X is left and positive Y is down. It then slides back to zero offset.
        int translationX = -ScreenUtil2.dpToPx(150);
        int translationY = ScreenUtil2.dpToPx(127);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(airplaneImage, "translationX", translationX, 0f);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(airplaneImage, "translationY", translationY, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(airplaneImage, "alpha", 0.0F, 1.0F);
        // While it moves, the airplane also grows from 30% to full size and fades in.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(airplaneImage, "scaleX", 0.3F, 1.0F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(airplaneImage, "scaleY", 0.3F, 1.0F);
        ObjectAnimator containerAlphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.0F, 1.0F);
        animatorSet = new AnimatorSet();
        // All six animators are joined with "with", so the flight and the container fade start at
        // the same moment.
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator).with(containerAlphaAnimator);
        // Setting the duration on the set applies it to every child animator, so each part lasts
        // 400 ms.
        animatorSet.setDuration(400);
    }

    @Override
    public void bindData(ShortCutModel model) {
        // An empty title keeps whatever text the layout or an earlier bind set.
        if(titleView != null && !TextUtils.isEmpty(model.title)) {
            titleView.setText(Html.fromHtml(getContext().getString(R.string.search_shortcut_title, model.title)));
        }
    }

    public final void startAnimation(){
        if(animatorSet != null){
            animatorSet.start();
        }
    }

    public final void cancelAnimation(){
        if(animatorSet != null){
            animatorSet.cancel();
        }
    }

    @Override
    public void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if(parent != null && parent instanceof ViewGroup){
            parent.removeView(this);
        }
        // Cancel runs even when there was no parent, so calling detach again only cancels an idle
        // set.
        cancelAnimation();
    }
}
