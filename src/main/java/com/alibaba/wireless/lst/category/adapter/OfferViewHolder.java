/*
 * Displays one offer row. The constructor looks up the row's views once and attaches a cart-action
 * binder and a series-offer component, and bind refills them from an Offer each time the row is
 * reused. Binding also replaces the row's click listener and reports an exposure, so exposure
 * tracking fires on every bind, not once per offer. Taps are reported to CategoryTracker and
 * EventTracker, and the offer id is appended to the clickedIds list shared with the adapter.
 */
package com.alibaba.wireless.lst.category.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.R;
import com.alibaba.lst.components.offers.OfferFlexibleItem;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.LeadingImgTextView;

import app.cart.action.CartActionBinder;
import app.norsavan.NorsaVanComponent;
import app.ui.EventTracker;
import app.category.mvp.CategoryTracker;
import app.service3.ServiceManager;
import app.display.DimensionUtils;
import app.gallery2.PlaceholderCache;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OfferViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public LstImageView picImage;
    public LstImageView promotionTagImage;
    public LeadingImgTextView titleView;
    public TextView restrictionView;
    public TextView priceView;
    public TextView priceUnitView;
    public View promotionLabel;
    public TagsLayout tagsLayout;
    public View addCartButton;
    public TextView addCartReminder;
    public NorsaVanComponent norsaVanComponent;
    public CartActionBinder cartActionBinder;
    public View selloutView;
    public View divider;
    /**
     * Shared with the adapter's caller and appended to on click, without duplicates, up to 1000
     * ids.
     */
    public List<String> clickedIds;

    public OfferViewHolder(View itemView, List<String> clickedIds, String pageId) {
        super(itemView);
        this.rootView = itemView;
        this.picImage = this.rootView.findViewById(R.id.image_pic);
        this.titleView = this.rootView.findViewById(R.id.text_title);
        this.restrictionView = this.rootView.findViewById(R.id.id_restriction);
        this.priceView = this.rootView.findViewById(R.id.text_price);
        this.priceUnitView = this.rootView.findViewById(R.id.price_unit);
        this.promotionLabel = this.rootView.findViewById(R.id.label_promotion);
        this.addCartButton = this.rootView.findViewById(R.id.id_add_cart);
        this.selloutView = this.rootView.findViewById(R.id.image_sellout);
        this.promotionTagImage = this.rootView.findViewById(R.id.img_promotion_tag);
        // The image placeholder is sized to 60dp, converted to pixels for this context.
        this.picImage.setPlaceHoldForeground(PlaceholderCache.getInstance().getSizedPlaceholder(picImage.getContext(), DimensionUtils.dpToPx(picImage.getContext(), 60.0F)));
        this.tagsLayout = this.rootView.findViewById(R.id.labels_layout);
        this.addCartReminder = this.rootView.findViewById(R.id.id_add_cart_reminder);
        this.divider = this.rootView.findViewById(R.id.v_line);

        // The cart binder is wired to the add button and the arrival reminder once, here; bind
        // only feeds it each new offer.
        cartActionBinder = new CartActionBinder();
        cartActionBinder.bindCartView(addCartButton);
        cartActionBinder.bindArrivalView(addCartReminder);
        cartActionBinder.setPageId(pageId);

        norsaVanComponent = new NorsaVanComponent();
        // The series-offer view is appended as the root's last child at full width. If the root is
        // not a ViewGroup, nothing is added, though bindData still receives the root in bind.
        if (this.rootView instanceof ViewGroup) {
            View norsaVanView = norsaVanComponent.createView(rootView.getContext(), null);
            ((ViewGroup) this.rootView).addView(norsaVanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.clickedIds = clickedIds;
    }


    public void bind(final Offer offer, final int position, final boolean enabled, final List<JSONObject> items) {
        if (offer == null) {
            return;
        }

        // This view's id comes from the category module's resources, while the other ids come from
        // the components module. The view is hidden when the offer has no reason.
        rootView.findViewById(com.alibaba.wireless.lst.page.category.R.id.recommend_reason).setVisibility(TextUtils.isEmpty(offer.reason) ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(com.alibaba.wireless.lst.page.category.R.id.recommend_reason)).setText(offer.reason);

        picImage.setImageUrl(offer.getPicUrl());
        Offer.PromotionCornelTag promotionCornelTag = offer.promotionCornelTag;
        // The corner tag shows only when it is present, enabled and has an image URL; otherwise it
        // is hidden, so a reused row drops the previous offer's tag.
        if (promotionCornelTag != null && promotionCornelTag.enable && !TextUtils.isEmpty(promotionCornelTag.imgUrl)) {
            promotionTagImage.setVisibility(View.VISIBLE);
            promotionTagImage.setImageUrl(offer.promotionCornelTag.imgUrl);
        } else {
            promotionTagImage.setVisibility(View.GONE);
        }
        if (offer.sellout) {
            selloutView.setVisibility(View.VISIBLE);
        } else {
            selloutView.setVisibility(View.GONE);
        }
        String simpleSubject = offer.simpleSubject;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.sizeOf(offer.titleTagsList); i++) {
            list.add(offer.titleTagsList.get(i));
        }
        titleView.setTextAndImageUrls(simpleSubject, list);
        restrictionView.setText(offer.simpleDescription);
        tagsLayout.bind(offer.tagsList);
        priceUnitView.setText("/" + offer.getUnit());
        String priceStr;
        // A promotion price is used unless it is empty or exactly "0.0". For "12.5", the formatted
        // promotion price is shown after "¥ " and the promotion label is visible; for "0.0", the
        // regular price is shown and the label is hidden.
        if (!TextUtils.isEmpty(offer.getPromotionPrice()) && !("0.0").equals(offer.getPromotionPrice())) {
            priceStr = OfferFlexibleItem.formatPrice(offer.getPromotionPrice());
            promotionLabel.setVisibility(View.VISIBLE);
        } else {
            priceStr = OfferFlexibleItem.formatPrice(offer.getPrice());
            promotionLabel.setVisibility(View.GONE);
        }
        priceView.setText("¥ " + priceStr);
        cartActionBinder.bind(offer, (ViewGroup) rootView);
        // The offer is stored as the root's tag, so the click handler reads whichever offer is
        // currently bound to this view.
        rootView.setTag(offer);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Offer offer = (Offer) view.getTag();
                if (offer != null) {

                    // The position, enabled flag and items list sent with the click are the ones
                    // captured when this listener was set.
                    CategoryTracker.trackOfferDetailClick(offer, position, enabled, items);

                    if (clickedIds != null && clickedIds.size() < 1000 && !clickedIds.contains(offer.id)) {
                        clickedIds.add(offer.id);
                    }

                    // The event id is a fixed prefix followed by the offer's __index__, and the
                    // offer's scm is passed with it.
                    ServiceManager.get(EventTracker.class).trackEventFull(view.getContext(), ((Offer) view.getTag()).getId(), null,
                            "a26eq.8271219.offerdetail." + offer.__index__, offer.scm);
                }
            }
        });
        norsaVanComponent.bindData(rootView, offer.seriesOffers);

        // Exposure is reported on every bind, including when the same offer is bound again after
        // scrolling.
        CategoryTracker.trackOfferDetailExpose(offer, position, enabled, items);
    }
}
