/*
 * Shows a full-width overlay that slides a promotion detail panel up from below and covers the
 * part of the screen above a given Y position. showPromotionDialog adds the overlay to the
 * caller's ViewGroup and wires the close button and the promotion container to
 * removePromotionView, plus an EmptyEvent on the Activity's event bus. removePromotionView slides
 * the panel down and detaches the view when the animation ends. While attached, the view also
 * listens for EmptyEvent and removes itself at once if it is still marked shown. hasShowDialog and
 * getParent() together block repeated show calls.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.trade.R;

import order.events.EmptyEvent;
import app.util2.ContextUtils;
import app.util3.ScreenUtil2;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;

import rx.Subscription;

public class PromotionDialogView extends FrameLayout {
    public LinearLayout dynamicContainer;
    public LinearLayout promotionContainer;
    public LinearLayout detailContainer;
    public FrameLayout closeButton;
    public TextView titleView;
    public View rootView;
    /**
     * Set when showPromotionDialog attaches the view; cleared by removePromotionView or by the
     * EmptyEvent subscriber.
     */
    public boolean hasShowDialog = false;
    private Subscription eventSubscription;

    public PromotionDialogView(Context context) {
        this(context, null);
    }

    public PromotionDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }




    public final void bindViews() {
        // Inflating with this view as root adds the layout as children, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_promotion_dialog, this);

        dynamicContainer = rootView.findViewById(R.id.order_detail_promotion_container);
        promotionContainer = rootView.findViewById(R.id.order_detail_promotion_ll);
        detailContainer = rootView.findViewById(R.id.order_detail_promotion_detail);
        titleView = rootView.findViewById(R.id.order_detail_promotion_title);
        closeButton = rootView.findViewById(R.id.order_detail_promotion_close);


        // A null listener still makes these views clickable, so taps on them are consumed instead
        // of reaching views under the overlay.
        rootView.setOnClickListener(null);
        dynamicContainer.setOnClickListener(null);
    }

    public boolean isHasShowDialog() {
        return hasShowDialog;
    }


    /**
     * The localYY coordinate is a screen Y position; the overlay covers everything above it. Calls
     * made while the panel is shown or still attached, or with a null parent, do nothing.
     */
    public void showPromotionDialog(int localYY, final ViewGroup vp) {
        if (hasShowDialog || vp == null || getParent() != null) {
            return;
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePromotionView(vp);
                // This view's own subscriber also receives the event, but removePromotionView has
                // already cleared hasShowDialog, so the subscriber skips removal and the slide-out
                // animation runs.
                EventBus2.getInstance(ContextUtils.getActivity(getContext())).post(EmptyEvent.class, new EmptyEvent());
            }
        });

        // Tapping the promotion container dismisses the panel the same way as the close button.
        promotionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePromotionView(vp);
                EventBus2.getInstance(ContextUtils.getActivity(getContext())).post(EmptyEvent.class, new EmptyEvent());
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The bottom margin leaves the area below localYY uncovered; e.g. screen height 2000 and
        // localYY 1400 give a 600px margin.
        lp.bottomMargin = ScreenUtil2.getScreenHeight() - localYY;
        vp.addView(this, lp);
        hasShowDialog = true;

        // Slides the panel from one full panel height below its place (Y delta 1.0 of self) up to
        // where it is laid out.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0, TranslateAnimation.RELATIVE_TO_SELF,(float) 0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float) 1.0, TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0);
        animation.setDuration(200);
        detailContainer.startAnimation(animation);
    }

    public void removePromotionView(final ViewGroup container) {
        if (container == null || rootView == null) {
            return;
        }
        // Cleared before the animation ends; show calls are still ignored while the old view is
        // attached, because this view then still has a parent.
        hasShowDialog = false;
        // The reverse of the show animation: from its place down by one full panel height.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0, TranslateAnimation.RELATIVE_TO_SELF,(float) 0.0,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, (float) 1.0);
        animation.setDuration(200);
        if (detailContainer != null) {
            detailContainer.startAnimation(animation);
        }
        // Setting the listener right after startAnimation still catches the end, because the
        // animation runs on later frames.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeView(PromotionDialogView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public void setDinamicView(View view) {
         dynamicContainer.addView(view);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribeEvents();
    }

    /**
     * Dismisses the panel on any EmptyEvent; the subscription is tied to the Activity and added
     * again on every attach and released on detach.
     */
    public final void subscribeEvents() {
        Activity act = ContextUtils.getActivity(getContext());
        Subscription subscribe = EventBus2.getInstance(act)
                .subscribe3(EmptyEvent.class, new DefaultErrorSubscriber<EmptyEvent>() {
                    @Override
                    public void onNext(EmptyEvent emptyEvent) {
                        super.onNext(emptyEvent);
                        // Removes only when the view is still marked shown, so a dismissal by
                        // button or container, which cleared the flag first, keeps its slide-out.
                        boolean hasShowLImit = isHasShowDialog();
                        ViewParent vp = getParent();
                        if (hasShowLImit && vp instanceof ViewGroup) {
                            ((ViewGroup) vp).removeView(PromotionDialogView.this);
                            hasShowDialog = false;
                        }
                    }
                });

        eventSubscription = subscribe;
        // The subscription is also registered with the Activity-scoped manager;
        // onDetachedFromWindow unsubscribes it directly.
        ActivitySubscriptionManager.getInstance().addSubscription(act, subscribe);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventSubscription != null) {
            // Without this, each re-attach would leave one more live subscriber.
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }
    }
}
