/*
 * Displays one Offer as a fixed-layout list row and handles taps on it. The holder looks up every
 * child view once, wires a CartActionBinder to the add-to-cart and arrival-reminder views, and
 * appends the series view to the root. bindViewHolder fills in the title, prices, tags and
 * sell-out and promotion marks, stores the offer as the root's tag, makes this item the click
 * handler and sends an exposure tracking hit. onClick reads the offer back from that tag and sends
 * a click hit plus an event-tracker call, unless externalClickListener takes over.
 */
package com.alibaba.lst.components.offers;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.FeatureTextView;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.dpl.widgets.GhostTextView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.LeadingImgTextView;

import app.cart.action.CartActionBinder;
import app.gallery2.PlaceholderCache;
import app.cache2.MapCache;
import app.norsavan.NorsaVanComponent;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.ui.EventTracker;
import app.util2.CollectionUtils;
import app.ui.AddressManager;
import app.ui.helper.PriceFormatter;

import app.display.DimensionUtils;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferFlexibleItem extends AbstractFlexibleItem<OfferFlexibleItem.ChildViewHolder> implements View.OnClickListener {
    public Offer offer;
    /**
     * Passed to the cart binder on each bind; may be null.
     */
    public View.OnClickListener cartListener;
    /**
     * When set, it replaces the built-in click tracking in onClick entirely.
     */
    public View.OnClickListener externalClickListener;
    /**
     * Passed to the series binder's setFromCart on each bind.
     */
    public boolean seriesVisible;

    public OfferFlexibleItem(Offer offer) {
        this.offer = offer;
    }

    @Override
    public void onClick(View v) {
        if(externalClickListener == null) {
            // The offer comes from the view tag set in bindViewHolder, not from this.offer; a view
            // without that tag makes the tap do nothing.
            Offer offer = (Offer) v.getTag();
            if (offer != null) {
                // With no current page the prefix is empty, so index 4 gives the spm
                // ".Click_OfferDetail.4".
                String pageName2 = PageTracker.findCurrentPage() == null ? "" : PageTracker.findCurrentPage().getSpmPrefix();
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
                hitBuilder.setControl("Click_OfferDetail");
                hitBuilder.setPrefixEnabled(true);
                hitBuilder.setSource(v);
                hitBuilder.setSpm(pageName2 + ".Click_OfferDetail." + offer.__index__);
                hitBuilder.putProperty("item_id", offer.id);
                // Adds the page-level properties cached in MapCache under the current page name.
                hitBuilder.putAllProperties(MapCache.get(PageTracker.getInstance().getCurrentPageName2()));
                hitBuilder.setScm(offer.scm);
                hitBuilder.setTraceId(offer.__trace_id__);

                hitBuilder.send2();
                ServiceManager.get(EventTracker.class).trackEventFull(v.getContext(), ((Offer) v.getTag()).getId(), null, null, offer.scm);
            }
        } else {
            externalClickListener.onClick(v);
        }
    }

    @Override
    public ChildViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater inflater,
                                       ViewGroup parent) {

        return new ChildViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ChildViewHolder holder,
                               final int position, List payloads) {

        Offer offer = this.offer;
        // A null offer leaves the recycled view showing whatever it last displayed.
        if(offer == null) {
            return;
        }

        holder.cartBinder.setClickListener(cartListener);
        holder.picView.setImageUrl(offer.getPicUrl());
        // The corner tag shows only when it is present, enabled and has a non-empty image url.
        // Each branch sets visibility explicitly because holders are reused across offers.
        if(offer.promotionCornelTag != null && offer.promotionCornelTag.enable && !TextUtils.isEmpty(offer.promotionCornelTag.imgUrl)) {
            holder.promotionTagView.setVisibility(View.VISIBLE);
            holder.promotionTagView.setImageUrl(offer.promotionCornelTag.imgUrl);
        } else {
            holder.promotionTagView.setVisibility(View.GONE);
        }
        if (offer.sellout) {
            holder.selloutView.setVisibility(View.VISIBLE);
        } else {
            holder.selloutView.setVisibility(View.GONE);
        }

        String title;
        // For example, sellUnit "box" and subject "Apples" give "box|Apples"; an empty or null
        // sellUnit gives the subject alone.
        if (!TextUtils.isEmpty(offer.sellUnit)) {
            title = offer.sellUnit + "|" + offer.simpleSubject;
        } else {
            title = offer.simpleSubject;
        }

        ArrayList<String> imageUrls = new ArrayList<String>();
        // One image url per title tag, in list order, passed along with the title text.
        for (int i = 0; i < CollectionUtils.sizeOf(offer.titleTags); i++) {
            imageUrls.add(offer.titleTags.get(i).imageUrl);
        }

        holder.titleView.setTextAndImageUrls(title, imageUrls);

        if (CollectionUtils.sizeOf(offer.infoList) > 0) {
            holder.featuresView.setVisibility(View.VISIBLE);
            holder.featuresView.setFeatures(offer.infoList);
        } else {
            holder.featuresView.setVisibility(View.GONE);
        }

        String restriction;
        // The minimum-order text includes the formatted GMV amount only when the offer's GMV value
        // is nonzero and AddressManager enables GMV; otherwise only the quantity and unit fill the
        // string.
        if (offer.getGmvValue() != 0 && AddressManager.getInstance().isGmvEnabled()) {
            restriction = holder.rootView.getResources().getString(R.string.offer_restriction_with_gmv,
                    offer.getQuantityBegin(),
                    offer.getUnit(),
                    PriceFormatter.getInstance().format(offer.getGmvValue()));

        } else {
            restriction = holder.rootView.getResources().getString(R.string.offer_restriction_no_gmv,
                    offer.getQuantityBegin(),
                    offer.getUnit());
        }

        holder.restrictionView.setText(restriction);
        holder.labelsLayout.bind(offer.tagsList);

        // Set on every bind because setFlags replaces all paint flags; anti-aliasing is turned
        // back on right after.
        holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceView.getPaint().setAntiAlias(true);

        holder.priceUnitView.setText("/" + offer.getUnit());

        String promotionPrice = offer.getPromotionPrice();

        // The promotion price is compared as text, so only an empty value or exactly "0.0" counts
        // as no promotion and the regular price shows alone. Otherwise the promotion price shows
        // with its label, and the regular price is struck through beside it.
        if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
            holder.priceView.setText("¥" + formatPrice(offer.getPrice()));
            holder.promotionLabelView.setVisibility(View.GONE);
            holder.oldPriceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setText("¥" + formatPrice(promotionPrice));
            holder.promotionLabelView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setText("¥" + formatPrice(offer.getPrice()));

        }

        // The per-base-unit price needs both basePrice and baseUnit: "2.50" and "kg" give
        // "¥2.5/kg".
        if (TextUtils.isEmpty(offer.basePrice) || TextUtils.isEmpty(offer.baseUnit)) {
            holder.unitPriceView.setVisibility(View.GONE);
        } else {
            holder.unitPriceView.setVisibility(View.VISIBLE);
            holder.unitPriceView.setText("¥" + formatPrice(offer.basePrice) + "/" + offer.baseUnit);
        }

        holder.cartBinder.bind(offer);

        // onClick reads this tag to find the offer.
        holder.rootView.setTag(offer);
        holder.rootView.setOnClickListener(this);
        holder.seriesBinder.bindData(holder.rootView, offer.seriesOffers);
        holder.seriesBinder.setFromCart(seriesVisible);

        String pageName2 = "";
        if(PageTracker.findCurrentPage() != null) {
            pageName2 += PageTracker.findCurrentPage().getSpmPrefix();
        }
        // Sent on every bind, so rebinding the same row after scrolling sends another exposure;
        // objs is the id, then ".1.", then the index.
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(
                PageTracker.getInstance().getCurrentPageName2());
        hitBuilder.setControl("jieguo_ShiExposes");
        hitBuilder.putProperty("spm-cnt", pageName2 + ".Click_OfferDetail."+ offer.__index__);
        hitBuilder.putProperty("obj_type", "offer");
        hitBuilder.putProperty("objs", offer.id + ".1."+ offer.__index__);
        hitBuilder.putProperty("sellOut", String.valueOf(offer.sellout));
        hitBuilder.setScm(offer.scm);
        hitBuilder.setTraceId(offer.__trace_id__);
        hitBuilder.putAllProperties(MapCache.get(PageTracker.getInstance().getCurrentPageName2()));
        hitBuilder.send2();
    }

    /**
     * Parses the text and prints it again with up to eleven decimals and no trailing zeros:
     * "12.50" becomes "12.5" and "3.0" becomes "3". Text that does not parse, or null, is returned
     * unchanged.
     */
    public static String formatPrice(String p) {

        try {
            double parsed = Double.parseDouble(p);
            DecimalFormat format = new DecimalFormat("0.###########");
            return format.format(parsed);
        } catch (Exception e) {
            return p;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.component_recycle_item_offer;
    }


    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Looks up every row view once per holder, so binds only set content.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {

        public View rootView;
        public LstImageView picView;
        public LeadingImgTextView titleView;
        public TextView restrictionView;
        public TextView priceView;
        public TextView priceUnitView;
        public View promotionLabelView;
        public TextView oldPriceView;
        public View addCartView;
        public View selloutView;
        public LstImageView promotionTagView;
        public TagsLayout labelsLayout;
        public AButton arrivalButton;
        public GhostTextView unitPriceView;
        public FeatureTextView featuresView;
        public View dividerView;

        public CartActionBinder cartBinder;
        public NorsaVanComponent seriesBinder;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.rootView = view;
            picView = (LstImageView) view.findViewById(R.id.image_pic);
            titleView = (LeadingImgTextView) rootView.findViewById(R.id.text_title);
            restrictionView = (TextView) rootView.findViewById(R.id.id_restriction);
            priceView = (TextView) rootView.findViewById(R.id.text_price);
            priceUnitView = (TextView) rootView.findViewById(R.id.price_unit);
            promotionLabelView = rootView.findViewById(R.id.label_promotion);
            oldPriceView = (TextView) rootView.findViewById(R.id.text_old_price);
            addCartView = rootView.findViewById(R.id.id_add_cart);
            selloutView = rootView.findViewById(R.id.image_sellout);
            promotionTagView = (LstImageView) rootView.findViewById(R.id.img_promotion_tag);
            // The placeholder is sized to 60dp, converted to pixels for this context.
            picView.setPlaceHoldForeground(PlaceholderCache.getInstance().getSizedPlaceholder(picView.getContext(), DimensionUtils.dpToPx(picView.getContext(), 60.0F)));

            labelsLayout = (TagsLayout) rootView.findViewById(R.id.labels_layout);
            arrivalButton = (AButton) rootView.findViewById(R.id.button_arrival_reminder);
            unitPriceView = (GhostTextView) rootView.findViewById(R.id.text_unit_price);
            featuresView = (FeatureTextView) rootView.findViewById(R.id.text_features);
            dividerView = rootView.findViewById(R.id.v_line);

            cartBinder = new CartActionBinder();
            cartBinder.bindCartView(addCartView);
            cartBinder.bindArrivalView(arrivalButton);

            // The series view is appended as the last child of the root, at full width and content
            // height, only when the root is a ViewGroup.
            seriesBinder = new NorsaVanComponent();
            if(rootView instanceof ViewGroup) {
                View view1 = seriesBinder.createView(rootView.getContext(), null);
                ((ViewGroup)rootView).addView(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
