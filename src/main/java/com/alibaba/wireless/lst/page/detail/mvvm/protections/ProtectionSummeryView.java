/*
 * Shows up to three protections as a horizontal strip of compact rows and opens the full list in a
 * bottom popup when its parent is tapped. While attached, one CompositeSubscription holds two
 * subscriptions. OfferDetail emissions from the context's bus toggle the parent's visibility and
 * rebind the strip. Clicks on the parent build a ProtectionDetailView wired to the same bus. Rows
 * come from a pool sized to maxCount. The parent must be a View, since both handlers cast
 * getParent().
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pools;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.jakewharton.rxbinding.view.RxView;

import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.offer.track.OfferDetailTracker;
import app.rx.DefaultErrorSubscriber;
import app.ui.dialog.BottomPopup;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ProtectionSummeryView extends LinearLayout {

    public int maxCount;
    public CompositeSubscription subscriptions;
    public Pools.SimplePool<ProtectionView> viewPool;

    public ProtectionSummeryView(Context context) {
        this(context, null);
    }

    public ProtectionSummeryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Caps how many protections the strip shows; the pool uses the same size, so every removed
        // row can be kept.
        maxCount = 3;
        viewPool = new Pools.SimplePool<>(maxCount);
        setOrientation(HORIZONTAL);
    }

    public void bind(List<Protection> protectionList) {
        // A null list hides the strip; an empty one is hidden by the size check below.
        if (protectionList == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int size = CollectionUtils.sizeOf(protectionList);
        // Example: 5 protections are cut to 3, and the last two are never shown here.
        if (size > maxCount) {
            size = maxCount;
        }
        if (size == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int delta = size - getChildCount();
        if (delta > 0) {
            for (int i=0;i<delta;i++) {
                ProtectionView view = obtainView();
                addView(view);
            }
        } else if (delta < 0) {
            for (int i=0;i<-delta;i++) {
                // Removes from the end so indices 0 to size-1 stay filled in order.
                recycleView((ProtectionView) getChildAt(getChildCount() - 1));
            }
        }

        for (int i=0;i<size;i++) {
            ProtectionView view = (ProtectionView) getChildAt(i);
            // false selects compact mode: only the icon and title are set.
            view.bind(protectionList.get(i), false);
        }
    }

    public ProtectionView obtainView() {
        ProtectionView view = viewPool.acquire();
        if (view == null) {
            // The summary layout, unlike the popup layout used by ProtectionDetailView.
            view = new ProtectionView(getContext(), R.layout.protection_view);
        }
        return view;
    }

    public void recycleView(ProtectionView view) {
        removeView(view);
        viewPool.release(view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any earlier subscriptions first, so repeated attaches do not stack listeners.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        subscriptions.add(EventBus2.getInstance(getContext())
                .behaviorSubject(OfferDetail.class)
                .subscribe(new DefaultErrorSubscriber<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);

                        // Hides or shows the parent instead of this view, so the whole section,
                        // including the click target below, follows the data.
                        View root = (View) getParent();
                        if (CollectionUtils.sizeOf(offerDetail.protectionList) == 0) {
                            root.setVisibility(View.GONE);
                        } else {
                            root.setVisibility(View.VISIBLE);
                            bind(offerDetail.protectionList);
                        }
                    }
                }));
        // Listens on the parent, so a tap anywhere in the section opens the popup.
        subscriptions.add(RxView.clicks((View) getParent())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        OfferDetailTracker.getInstance().trackServiceAreaClick();
                        // A new detail view is built on each tap, and its bus is set before the
                        // popup attaches it.
                        ProtectionDetailView detailView = new ProtectionDetailView(getContext());
                        detailView.setBus(EventBus2.getInstance(getContext()));
                        BottomPopup popup = BottomPopup.createWithView(getContext(), detailView);
                        popup.setTitle(R.string.detail_protection);
                        // The popup is shown from this view.
                        popup.show(ProtectionSummeryView.this);
                    }
                }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards against a detach that was not preceded by an attach.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // The pool is kept, because bind may run again before the next attach (a list binds a
        // reused row first and attaches it after).
    }
}
