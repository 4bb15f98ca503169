/*
 * Renders every protection of an offer as a vertical stack of detailed rows. While attached, it
 * listens to the OfferDetail behavior subject of the bus given to setBus and rebinds on each
 * emission. bind grows or shrinks the children to match the list, taking rows from and returning
 * them to a small pool, then fills each row in detailed mode. setBus must be called before the
 * view is attached, because onAttachedToWindow dereferences bus.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.util.Pools;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.util3.NullableHolder;

import java.util.List;

import rx.Subscription;

public class ProtectionDetailView extends LinearLayout {

    public Pools.SimplePool<ProtectionView> viewPool;
    public Subscription subscription;

    public EventBus2 bus;

    public ProtectionDetailView(Context context) {
        this(context, null);
    }

    public ProtectionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Holds up to three released rows for reuse; rows released while the pool is full are not
        // kept.
        viewPool = new Pools.SimplePool<>(3);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bus must already be set here (see setBus), otherwise this line throws a
        // NullPointerException.
        subscription = bus
                .behaviorSubject(OfferDetail.class)
                .subscribe(new DefaultErrorSubscriber<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);
                        bind(offerDetail.protectionList);
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the subscription opened on attach, so a detached view no longer rebinds.
        subscription.unsubscribe();
    }

    public void bind(List<Protection> protectionList) {
        NullableHolder.requireNonNull(protectionList);
        int size = CollectionUtils.sizeOf(protectionList);
        // An empty list hides the whole view but keeps its current rows for a later bind.
        if (size == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Example: 5 protections with 2 rows gives delta 3, so three rows are added; 1 protection
        // with 4 rows gives delta -3, so the last three are removed.
        int delta = size - getChildCount();
        if (delta > 0) {
            for (int i=0;i<delta;i++) {
                ProtectionView view = obtainView();
                addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else if (delta < 0) {
            for (int i=0;i<-delta;i++) {
                // Always takes the last child, so the rows left keep indices 0 to size-1 for the
                // loop below.
                recycleView((ProtectionView) getChildAt(getChildCount() - 1));
            }
        }

        for (int i=0;i<protectionList.size();i++) {
            ProtectionView view = (ProtectionView) getChildAt(i);
            // true selects detailed mode: description, top padding and the optional see-detail
            // link.
            view.bind(protectionList.get(i), true);
        }
    }

    public void setBus(EventBus2 bus) {
        this.bus = bus;
    }

    public ProtectionView obtainView() {
        ProtectionView view = viewPool.acquire();
        if (view == null) {
            // Rows created here use the popup layout, which differs from the summary strip's
            // layout.
            view = new ProtectionView(getContext(), R.layout.protection_view_pop);
        }
        return view;
    }

    public void recycleView(ProtectionView view) {
        removeView(view);
        viewPool.release(view);
    }
}
