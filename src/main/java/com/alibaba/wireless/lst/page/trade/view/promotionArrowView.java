/*
 * Switches to an up-arrow icon whenever an EmptyEvent is posted on its Activity's event bus, as
 * PromotionDialogView does when its panel is dismissed by button or container. The subscription is
 * created on attach and ended on detach, so only attached instances react.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import order.events.EmptyEvent;
import app.util2.ContextUtils;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;

import rx.Subscription;

public class promotionArrowView extends IconicsImageView {

    private Subscription mArrowSubscription;


    public promotionArrowView(Context context) {
        this(context, null);
    }

    public promotionArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public promotionArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindArrowEvents();
    }


    /**
     * Subscribes on each attach, replacing any earlier subscription; the subscription is
     * released when the view is detached.
     */
    public final void bindArrowEvents() {
        // Drops any earlier subscription, so repeated attaches leave just one listener.
        if (mArrowSubscription != null) {
            mArrowSubscription.unsubscribe();
        }
        Activity act = ContextUtils.getActivity(getContext());
        Subscription subscribe = EventBus2.getInstance(act)
                .subscribe3(EmptyEvent.class, new DefaultErrorSubscriber<EmptyEvent>() {
                    @Override
                    public void onNext(EmptyEvent emptyEvent) {
                        super.onNext(emptyEvent);
                        // Sets only the up arrow; nothing here sets any other icon.
                        setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_arrow_up));
                    }
                });

        mArrowSubscription = subscribe;
        // The Activity-scoped manager also tracks the subscription; detaching unsubscribes it
        // directly.
        ActivitySubscriptionManager.getInstance().addSubscription(act, subscribe);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mArrowSubscription != null) {
            mArrowSubscription.unsubscribe();
            mArrowSubscription = null;
        }
    }


}
