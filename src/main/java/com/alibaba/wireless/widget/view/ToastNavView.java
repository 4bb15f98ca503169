/*
 * Shows a banner with an image and text that slides in, stays for three seconds, then fades out
 * and hides itself. show fills the views, installs a tap handler that navigates to the given URL
 * and then calls the optional clickListener, and schedules hideRunnable on this view's own queue;
 * hide cancels that schedule at once. The view starts GONE after inflation.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.widget.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.service2.Services;

public class ToastNavView extends FrameLayout {
    public interface ViewClickListener{
        /**
         * Called after the navigation on tap, not instead of it.
         */
        void onClick();

    }

    public TUrlImageView imageView;
    public TextView textView;

    public ViewClickListener clickListener = null;
    /**
     * Posted by show; on firing it starts the fade and then hides, so the fade plays as the view
     * disappears.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAnimation();
            setVisibility(GONE);
        }
    };

    public ToastNavView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ToastNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ToastNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        // The layout is attached to this view, so the returned view is this layout itself and the
        // lookups below search its children.
        View contentView = inflate(getContext(), R.layout.toast_nav_view, this);
        imageView = (TUrlImageView) contentView.findViewById(R.id.toast_nav_image);
        textView = (TextView) contentView.findViewById(R.id.toast_nav_text);
        setVisibility(GONE);
    }

    public final void showAnimation(){
        AnimationSet animationSet = new AnimationSet(true);
        // Moves from half its own height above its place down into it while fading in, both over
        // the same 300 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        startAnimation(animationSet);
    }

    public final void hideAnimation(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        startAnimation(alphaAnimation);
    }


    public void hide(){
        setVisibility(GONE);
        // Dropping the pending hide keeps its fade from later playing on a view that is already
        // hidden.
        removeCallbacks(hideRunnable);
    }

    public void setOnViewClickListener(ViewClickListener listener){
        this.clickListener = listener;
    }

    public void  show(String image, String text, final String url){
        imageView.setImageUrl(image);
        textView.setText(text);
        // A new listener is set on each show, so a tap opens the URL from the latest call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getNavigationService().navigate(getContext(), Uri.parse(url));
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        setVisibility(VISIBLE);
        showAnimation();
        // Earlier posts are removed, so each show stays visible for the full 3 seconds.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3000);
    }
}
