/*
 * Shows a horizontal row of tags for offers that share the same SPU, and reacts when one is
 * tapped. createView inflates the tag flow and keeps it in a field that bindView and the click
 * handler read later, so createView must run on the same instance before bindView. bindView hides
 * the row when fewer than two offers are listed. Otherwise it records an exposure, fills the tags,
 * marks the current offer as selected and installs a click handler that logs the tap and finishes
 * the hosting activity without a transition.
 */
package app.detail.spec;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lst.business.widgets.HorizontalTagFlow;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.util2.ContextUtils;
import app.offer.track.OfferDetailTracker;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;

import app.ui.EventTracker;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

/**
 * SPU
 *
 */
public class SameSpuSection implements ComponentViewFactory<OfferDetail> {
    /**
     * Set by createView and reused by bindView and the click listener; it is the same view that
     * createView returns.
     */
    public HorizontalTagFlow tagFlow;

    @Override
    public View createView(Context context, ComponentModel model) {
        tagFlow = (HorizontalTagFlow) LayoutInflater.from(context).inflate(R.layout.layout_specifications, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagFlow.setLayoutParams(params);
        return tagFlow;
    }

    @Override
    public void bindView(View view, final OfferDetail offer) {
        // With fewer than two offers, for example only the current one, there is nothing to switch
        // to, so the row is hidden and no exposure is tracked.
        if (CollectionUtils.sizeOf(offer.sameCSPUOffers) < 2) {
            tagFlow.setVisibility(View.GONE);
            return;
        }
        tagFlow.setVisibility(View.VISIBLE);
        OfferDetailTracker.getInstance().trackSameSkuGroupExposure(offer.offerId, offer.offerType);
        tagFlow.bind(offer.sameCSPUOffers);
        // Passes the current offer id so that the tag for this offer can be shown as selected.
        tagFlow.setSelectedTag(offer.offerId);
        tagFlow.setOnTagClickListener(new HorizontalTagFlow.OnTagClickListener() {

            @Override
            public void onTagClick(HorizontalTagFlow.TagItem item) {

                // A tag without a key carries no offer id to track, so the tap is ignored.
                if (TextUtils.isEmpty(item.getKey())) {
                    return;
                }

                String offerId = item.getKey();
                // indexOf is 0-based, so adding one gives a 1-based position: the third tag gives
                // 3, and a tag not found in the list gives 0.
                int index = offer.sameCSPUOffers.indexOf(item) + 1;

                ServiceManager.get(EventTracker.class).trackEventDetails(getTagFlow(SameSpuSection.this).getContext(), offerId, null, "a26eq.8275576.SameSkuGroup." + (index));

                // Passing 0,0 to overridePendingTransition closes the page without an exit
                // animation.
                Activity activity = ContextUtils.findActivity(getTagFlow(SameSpuSection.this));
                if(activity != null){
                    activity.finish();
                    activity.overridePendingTransition(0,0);
                }

                OfferDetailTracker.getInstance().trackSameSkuGroupClick(offerId, offer.offerType);
            }
        });
    }

    /**
     * Static accessor that lets the anonymous listener read the field of the outer instance.
     */
    public static HorizontalTagFlow getTagFlow(SameSpuSection section) {
        return section.tagFlow;
    }

    @Override
    public void unbindView(View view, OfferDetail offer) {

    }

}
