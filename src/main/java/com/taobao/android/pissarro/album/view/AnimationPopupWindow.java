/*
 * A PopupWindow whose content view slides down into place when it is shown and slides back up
 * before it is dismissed. Each show override calls the platform method first, so the content view
 * is attached, and then starts a 250 ms translate-in animation on it. dismiss starts the reverse
 * animation and calls the platform dismiss only when that animation ends. Callers such as
 * AlbumPopupWindow therefore see their dismiss listener fire after the slide-out, not at the
 * moment they call dismiss.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public class AnimationPopupWindow extends PopupWindow {

    public static final int TRANSLATE_DURATION = 250;// 动画时长

    public AnimationPopupWindow() {
        super();
    }

    public AnimationPopupWindow(Context context) {
        super(context);
    }

    public AnimationPopupWindow(int width, int height) {
        super(width, height);
    }

    public AnimationPopupWindow(View contentView) {
        super(contentView);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnimationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AnimationPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        final View layout = getContentView();
        // Stops any slide-in still running so that the slide-out replaces it.
        layout.clearAnimation();
        Animation anim = createTranslationOutAnimation();
        // startAnimation requests a redraw, so the animation runs when the content view is next
        // drawn.
        layout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the platform dismiss directly, bypassing this override, which would
                // otherwise restart the slide-out instead of closing the window.
                AnimationPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        View layout = getContentView();
        Animation anim = createTranslationInAnimation();
        layout.startAnimation(anim);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        View layout = getContentView();
        Animation anim = createTranslationInAnimation();
        layout.startAnimation(anim);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        View layout = getContentView();
        Animation anim = createTranslationInAnimation();
        layout.startAnimation(anim);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        View layout = getContentView();
        Animation anim = createTranslationInAnimation();
        layout.startAnimation(anim);
    }

    /**
     * 显示动画
     */
    private Animation createTranslationInAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        // Offsets are fractions of the content view's own size. The view starts one full height
        // above its final place (y -1) and ends at 0, so a 600 px tall list starts 600 px higher.
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type, -1f, type, 0);
        an.setDuration(TRANSLATE_DURATION);
        return an;
    }

    /**
     * 消失动画
     */
    private Animation createTranslationOutAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        // Moves from 0 to one full height up. fillAfter keeps the view there after the animation
        // ends, so the content does not jump back into view before the window closes.
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type, 0, type, -1f);
        an.setDuration(TRANSLATE_DURATION);
        an.setFillAfter(true);
        return an;
    }
}
