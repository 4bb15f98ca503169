/*
 * Shows an offer's title with leading tag images, a price summary line and a row of sibling offers
 * that share the same CSPU. createView inflates the layout and keeps root, title, summary and
 * tag-flow views in fields, so bindView must come after it. bindView fills the title and summary,
 * binds the sibling row and makes a root click record a main-info click. Tapping a sibling tag
 * records a click event with its 1-based position, then finishes the current Activity with no
 * transition.
 */
package app.detail.spec;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.widgets.HorizontalTagFlow;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.widget.LeadingImgTextView;

import app.ui.EventTracker;
import app.util2.CollectionUtils;
import app.service3.ServiceManager;
import app.offer.track.OfferDetailTracker;
import detail.price.PriceTextUtils;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

import java.util.ArrayList;

public class OfferSummaryComponent implements ComponentViewFactory<OfferDetail> {

    /**
     * These four fields are null until createView assigns them.
     */
    public HorizontalTagFlow sellUnitFlow;
    public LeadingImgTextView titleView;
    public TextView moreInfosView;
    public View root;

    @Override
    public void bindView(final View view, final OfferDetail detail) {
        bindSameCspuTags(detail);

        ArrayList<String> tagUrls = new ArrayList<>();
        // Collects one image URL per title tag, in order, for the leading images of the title.
        for (int i = 0; i < CollectionUtils.sizeOf(detail.titleTags); i++) {
            tagUrls.add(detail.titleTags.get(i).imageUrl);
        }

        titleView.setTextAndImageUrls(detail.getOfferTitle(), tagUrls);

        // Gift offers hide the summary line and never build its text.
        moreInfosView.setVisibility(detail.giftOffer ? View.GONE : View.VISIBLE);

        if (!detail.giftOffer) {
            moreInfosView.setText(PriceTextUtils.buildSummaryText(view.getContext(), detail));
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferDetailTracker.getInstance().trackMainInfoClick(detail.offerId);
            }
        });
    }

    public final void bindSameCspuTags(final OfferDetail detail) {
        // Fewer than two same-CSPU offers leaves nothing to choose between, so the row is hidden.
        // Otherwise group exposure is tracked on every bind.
        if (CollectionUtils.sizeOf(detail.sameCSPUOffers) < 2) {
            sellUnitFlow.setVisibility(View.GONE);
        } else {
            sellUnitFlow.setVisibility(View.VISIBLE);
            OfferDetailTracker.getInstance().trackSameSkuGroupExposure(detail.offerId, detail.offerType);

            sellUnitFlow.bind(detail.sameCSPUOffers);
            // Highlights the tag whose key matches the current offer's id.
            sellUnitFlow.setSelectedTag(detail.offerId);

            sellUnitFlow.setOnTagClickListener(new HorizontalTagFlow.OnTagClickListener() {
                @Override
                public void onTagClick(HorizontalTagFlow.TagItem tag) {
                    String offerId = tag.getKey();
                    // Tags with an empty key do nothing: no tracking and no finish.
                    if (TextUtils.isEmpty(offerId)) {
                        return;
                    }

                    // A 1-based position for the spm suffix, e.g. the third offer yields
                    // "...SameSkuGroup.3". This relies on the tag being equal to an element of
                    // sameCSPUOffers; a tag not found gives 0.
                    int index = detail.sameCSPUOffers.indexOf(tag) + 1;
                    ServiceManager.get(EventTracker.class)
                            .trackEventDetails(sellUnitFlow.getContext(), offerId, null,
                                    "a26eq.8275576.SameSkuGroup." + index);

                    // Only an Activity context is finished, with its exit animation suppressed;
                    // other contexts skip this step.
                    if (sellUnitFlow.getContext() instanceof Activity) {
                        Activity activity = (Activity) sellUnitFlow.getContext();
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }

                    OfferDetailTracker.getInstance().trackSameSkuGroupClick(offerId, detail.offerType);
                }
            });
        }
    }

    @Override
    public void unbindView(View view, OfferDetail data) {

    }

    @Override
    public View createView(Context context, ComponentModel component) {
        // Inflated with no parent, so layout params are set explicitly on the next line.
        root = LayoutInflater.from(context).inflate(R.layout.layout_offer_summery, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sellUnitFlow = root.findViewById(R.id.sell_unit_scroll_view);
        titleView = root.findViewById(R.id.text_title);
        moreInfosView = root.findViewById(R.id.text_more_infos);
        return root;
    }
}
