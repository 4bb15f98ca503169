/*
 * Shows a tab whose label slides in when shown, then slides mostly out after ten idle seconds, and
 * opens the configured link when tapped. setButtonInfo applies server data and calls
 * contrlShowFloatButton, which shows the label and restarts a one-shot Rx timer whose firing calls
 * hide. A touch while shown tracks the link and opens it; a touch while hidden brings the label
 * back and restarts the timer. The shown flag is shared by the touch handler, both animations and
 * the timer, and the timer subscription is cancelled when the view leaves the window.
 */
package com.alibaba.wireless.lst.page.profile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

import app.profile.home.track.ClickTracker;
import app.rx.DefaultErrorSubscriber;
import app.service2.NavigationService;
import app.service3.ServiceManager;
import app.util3.ScreenUtil2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileFloatButton extends RelativeLayout {

    /**
     * Read by BackgroundShape on every draw, so a new value shows on the next redraw.
     */
    public int backgroundColor;
    /**
     * Restored by show() after hide() has made the text transparent.
     */
    public int textColor;
    public boolean shown = false;
    public TextView textView;
    /**
     * Holds the pending hide timer, and restartHideTimer replaces it as a whole: an unsubscribed
     * CompositeSubscription cancels anything added to it later.
     */
    public CompositeSubscription subscriptions;
    public String link;
    public String title;

    public ProfileFloatButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout, sets the default colour, creates subscriptions
     * and installs the touch handler.
     */
    public ProfileFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.p_profile_float_button_layout, this);
        backgroundColor = getResources().getColor(R.color.color_F54300);
        subscriptions = new CompositeSubscription();

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer index bits, so only the first finger's down acts;
                // later events in the gesture are claimed by the return below but ignored.
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    if (shown) {
                        NavigationService navigationService
                                = ServiceManager.getOrCreate(NavigationService.class);
                        if (!TextUtils.isEmpty(link)) {
                            ClickTracker.track(link);
                            navigationService.openUri(null, Uri.parse(link));
                        }
                    } else {
                        contrlShowFloatButton();
                    }
                }
                return true;
            }
        });
    }

    public ProfileFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Offset zero means the label was never slid, so it is measured unbounded and starts one full
     * width to the right. The first show therefore slides in as well. When the label is partly
     * hidden, it slides from that offset back to zero over 500 ms.
     */
    public final void show() {
        shown = true;
        textView.setTextColor(textColor);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        float position = textView.getTranslationX();
        if (position == 0) {
            textView.measure(0, 0);
            position = textView.getMeasuredWidth();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(position, 0F);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                textView.setTranslationX(value);
            }
        });
        animator.start();
    }

    /**
     * Slides the label right by its width minus 22 dp, leaving a 22 dp strip: a 200 px label at 3x
     * density moves 200 − 66 = 134 px.
     */
    public final void hide() {
        shown = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0, textView.getWidth()-ScreenUtil2.dpToPx(22));
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A tap during the slide sets shown back to true, and this check then stops the
                // hide animation from fighting the show animation.
                if (!shown) {
                    Float value = (Float) animation.getAnimatedValue();
                    textView.setTranslationX(value);
                    // The text turns transparent only within 1 px of the end, so the peeking strip
                    // shows no clipped text.
                    if (Math.abs(value - (textView.getWidth()-ScreenUtil2.dpToPx(22))) <= 1) {
                        textView.setTextColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Cancels any pending hide and starts a new 10 s countdown.
     */
    public final void restartHideTimer() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        scheduleHide();
    }

    /**
     * Runs both on data binding and on a tap while hidden. Showing only when hidden avoids
     * replaying the slide-in, but the timer is restarted on every call.
     */
    public void contrlShowFloatButton() {
        if (!shown) {
            show();
        }
        restartHideTimer();
    }

    public final void scheduleHide() {
        // Observable.timer fires on RxJava's computation scheduler, so observeOn moves hide onto
        // the main thread.
        subscriptions.add(Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (shown) {
                            hide();
                        }
                    }
                }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending timer from animating a detached view; the next contrlShowFloatButton
        // call builds a fresh container.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // textView is assigned only here, so show, hide and setButtonInfo need inflation to have
        // finished.
        textView = (TextView) findViewById(R.id.p_profile_float_button);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, t, b);
    }

    /**
     * Null data hides the whole view. An unparsable colour falls back to a resource colour. An
     * empty background colour keeps the current one, while an empty text colour resets to white.
     * The radii are corner pairs taken clockwise from top-left, so only the left corners are
     * rounded by 20 dp.
     */
    public void setButtonInfo(ProfileModel.RightFloatWindow data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        String backgroundColor = data.backgroundColor;
        String textColor = data.titleColor;
        String text = data.title;
        int bgColor;
        int txtColor;
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                bgColor = Color.parseColor(backgroundColor);
            } catch (IllegalArgumentException e) {
                bgColor = getResources().getColor(R.color.color_F54300);
            }
            this.backgroundColor = bgColor;
        }
        if (!TextUtils.isEmpty(textColor)) {
            try {
                txtColor = Color.parseColor(textColor);
            } catch (IllegalArgumentException e) {
                txtColor = getResources().getColor(R.color.white);
            }
        } else {
            txtColor = getResources().getColor(R.color.white);
        }
        this.textColor = txtColor;
        this.setVisibility(View.VISIBLE);
        BackgroundShape shape = new BackgroundShape(new float[]{ScreenUtil2.dpToPx(20), ScreenUtil2.dpToPx(20), 0, 0, 0, 0, ScreenUtil2.dpToPx(20), ScreenUtil2.dpToPx(20)}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        textView.setBackgroundDrawable(drawable);
        textView.setTextColor(txtColor);
        textView.setText(text);
        title = text;
        link = data.link;
        contrlShowFloatButton();
    }

    /**
     * Sets the paint to the outer view's backgroundColor at draw time, so setButtonInfo only has
     * to update that field.
     */
    public class BackgroundShape extends RoundRectShape {
        public BackgroundShape(float[] outerRadii, RectF inset, float[] innerRadii) {
            super(outerRadii, inset, innerRadii);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(backgroundColor);
            super.draw(canvas, paint);
        }
    }
}
