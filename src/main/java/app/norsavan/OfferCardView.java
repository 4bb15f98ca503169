/*
 * Builds and fills one offer card in a component list. createView inflates the layout and keeps
 * each child view in a field. bindView reads an offer from JSON into those fields and sends an
 * exposure hit, and onClick sends a click hit for the offer stored as the root view's tag. Because
 * bindView writes into the fields and ignores its view argument, each instance serves only the
 * view its last createView call produced, and createView must run before bindView.
 */
package app.norsavan;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.FeatureTextView;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.dpl.widgets.GhostTextView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.widget.LeadingImgTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.account2.AddressManager;
import app.cache2.MapCache;
import app.cart.action.CartActionBinder;
import app.display.DimensionUtils;
import app.gallery2.PlaceholderCache;
import app.service3.ServiceManager;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.text.format.PriceFormatter;
import app.tracking2.PageTracker;
import app.ui.EventTracker;
import app.util2.CollectionUtils;

public class OfferCardView implements  ComponentViewFactory, View.OnClickListener{

    /**
     * Set by createView. After bindView it holds the Offer as its tag and this class as its click
     * listener.
     */
    public View rootView;
    public LstImageView picImage;
    public LeadingImgTextView titleView;
    public TextView restrictionText;
    public TextView priceText;
    public TextView priceUnitText;
    public View promotionLabel;
    public TextView oldPriceText;
    public View dividerLine;
    public View addCartButton;
    public View selloutImage;
    public LstImageView promotionTagImage;
    public TagsLayout tagsLayout;
    public GhostTextView unitPriceText;
    public AButton arrivalButton;

    public FeatureTextView featuresView;
    /**
     * Made in createView, wired to the add-cart and arrival-reminder buttons, and handed the
     * current Offer in bindView.
     */
    public CartActionBinder cartHelper;

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        // Inflated without a parent, so the layout params set next decide its size: full width and
        // wrapping height.
        View view = LayoutInflater.from(context).inflate(R.layout.component_recycle_item_offer,null);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = view;

        picImage = (LstImageView)rootView.findViewById(R.id.image_pic);
        titleView = (LeadingImgTextView)rootView.findViewById(R.id.text_title);
        restrictionText = (TextView)rootView.findViewById(R.id.id_restriction);
        priceText = (TextView)rootView.findViewById(R.id.text_price);
        priceUnitText = (TextView)rootView.findViewById(R.id.price_unit);
        promotionLabel = rootView.findViewById(R.id.label_promotion);
        oldPriceText = (TextView)rootView.findViewById(R.id.text_old_price);
        addCartButton = rootView.findViewById(R.id.id_add_cart);
        selloutImage = rootView.findViewById(R.id.image_sellout);
        promotionTagImage = (LstImageView)rootView.findViewById(R.id.img_promotion_tag);

        // The placeholder is sized for 60 dp, converted to pixels for this context.
        picImage.setPlaceHoldForeground(PlaceholderCache.getInstance().getSizedPlaceholder(picImage.getContext(), DimensionUtils.dpToPx(picImage.getContext(), 60.0F)));

        tagsLayout = (TagsLayout)rootView.findViewById(R.id.labels_layout);
        arrivalButton = (AButton) rootView.findViewById(R.id.button_arrival_reminder);
        unitPriceText = (GhostTextView) rootView.findViewById(R.id.text_unit_price);

        featuresView = (FeatureTextView) rootView.findViewById(R.id.text_features);

        dividerLine = rootView.findViewById(R.id.v_line);

        // The binder is wired to both buttons once here; bindView only passes it each new offer.
        CartActionBinder cartHelper = new CartActionBinder();
        cartHelper.bindCartView(addCartButton);
        cartHelper.bindArrivalView(arrivalButton);

        this.cartHelper = cartHelper;

        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Offer that bindView set on rootView, so a click before any bind finds
        // null and sends nothing.
        Offer offer = (Offer)v.getTag();
        if (offer != null) {
            // With no current page the spm prefix is empty, so the value becomes
            // ".Click_OfferDetail.1". A page spm of "a.b" gives "a.b.Click_OfferDetail.1".
            String spm = PageTracker.findCurrentPage() == null ? "" : PageTracker.findCurrentPage().getSpm();
            PageTracker.HitBuilder builder = PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
            builder.setControl("Click_OfferDetail");

            builder.setPrefixEnabled(true);
            builder.setSource(v);
            builder.setSpm(spm + ".Click_OfferDetail." + "1");

            builder.putProperty("item_id", offer.id);
            builder.putProperty("offerID", offer.id);

            // Adds the extra properties cached under the current page name, as the exposure hit in
            // bindView also does.
            builder.putProperties(MapCache.get(PageTracker.getInstance().getCurrentPageName2()));
            builder.setScm(offer.scm);
            builder.setTraceId(offer.__trace_id__);

            builder.send2();

            // Besides the hit, the offer id and scm also go to the EventTracker service.
            EventTracker tracker = ServiceManager.get(EventTracker.class);
            tracker.trackEventFull(v.getContext(), ((Offer)v.getTag()).getId(),
                    null, null, offer.scm);
        }

    }

    @Override
    public void bindView(View view, Object o) {
        // Data that is not a JSONObject is ignored, which leaves the views as the last bind left
        // them.
        if (o instanceof JSONObject) {
            JSONObject json = (JSONObject) o;
            // Round-trips the JSON through a string to get a typed Offer.
            Offer offer = JSON.parseObject(json.toJSONString(), Offer.class);
            if (offer == null) {
                return;
            }
            picImage.setImageUrl(offer.getPicUrl());


            //角标
            Offer.PromotionCornelTag promotionCornelTag = offer.promotionCornelTag;
            // The corner tag shows only when it exists, is enabled and has an image URL. Otherwise
            // it is hidden, so a recycled view drops the previous offer's tag.
            if (promotionCornelTag != null && promotionCornelTag.enable && !TextUtils.isEmpty(promotionCornelTag.imgUrl)) {
                promotionTagImage.setVisibility(View.VISIBLE);
                promotionTagImage.setImageUrl(offer.promotionCornelTag.imgUrl);
            } else {
                promotionTagImage.setVisibility(View.GONE);
            }

            //售罄
            if (offer.sellout) {
                selloutImage.setVisibility(View.VISIBLE);
            } else {
                selloutImage.setVisibility(View.GONE);
            }

            String title = offer.simpleSubject;
            // A sell unit is placed in front of the subject with a bar, so unit "box" and subject
            // "Tea" give "box|Tea".
            if (!TextUtils.isEmpty(offer.sellUnit)) {
                title = offer.sellUnit + "|" + offer.simpleSubject;
            }
            ArrayList<String> urls = new ArrayList<String>();
            // Collects one image URL per title tag, in list order, to pass along with the title
            // text.
            for (int i = 0; i < CollectionUtils.sizeOf(offer.titleTags); i++) {
                urls.add(offer.titleTags.get(i).imageUrl);
            }

            titleView.setTextAndImageUrls(title, urls);

            if (CollectionUtils.sizeOf(offer.infoList) > 0) {
                featuresView.setVisibility(View.VISIBLE);
                featuresView.setFeatures(offer.infoList);
            } else {
                featuresView.setVisibility(View.GONE);
            }

            String restriction;
            // The restriction text includes a formatted gmv amount only when the offer's gmv is
            // nonzero and AddressManager reports an authenticated state. Otherwise the shorter
            // string with only quantity and unit is used.
            if (offer.getGmvValue() != 0 && AddressManager.getInstance().isLstAuthenticated()) {
                restriction = rootView.getResources().getString(R.string.offer_restriction_with_gmv, offer.getQuantityBegin(),
                        offer.getUnit(), PriceFormatter.getInstance().formatCompact(offer.getGmvValue()));

            } else {
                restriction = rootView.getResources().getString(R.string.offer_restriction_no_gmv, offer.getQuantityBegin(),
                        offer.getUnit());
            }

            restrictionText.setText(restriction);

            tagsLayout.bind(offer.tagsList);

            // setFlags replaces every paint flag with strike-through alone, which clears
            // anti-aliasing, so the next line has to set it again afterwards.
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceText.getPaint().setAntiAlias(true);//抗锯齿
            priceUnitText.setText("/" + offer.getUnit());

            String promotionPrice = offer.getPromotionPrice();
            // A promotion price counts only when it is non-empty and not the string "0.0". It then
            // becomes the main price and the regular price shows struck through: promotion "8.50"
            // with price "10" shows "¥8.5" above "¥10".
            if(!TextUtils.isEmpty(promotionPrice) && !TextUtils.equals("0.0", promotionPrice)){
                priceText.setText("¥" + formatPrice(promotionPrice));
                promotionLabel.setVisibility(View.VISIBLE);
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceText.setText("¥" + formatPrice(offer.getPrice()));
            }else{
                priceText.setText("¥" + formatPrice(offer.getPrice()));
                promotionLabel.setVisibility(View.GONE);
                oldPriceText.setVisibility(View.GONE);
            }

            // The unit price needs both base price and base unit; base price "2.50" with unit "kg"
            // shows "¥2.5/kg".
            if (TextUtils.isEmpty(offer.basePrice) || TextUtils.isEmpty(offer.baseUnit)) {
                unitPriceText.setVisibility(View.GONE);
            } else {
                unitPriceText.setVisibility(View.VISIBLE);
                unitPriceText.setText("¥" + formatPrice(offer.basePrice) + "/" + offer.baseUnit);
            }

            cartHelper.bind(offer);


            // onClick reads the offer back from this tag.
            rootView.setTag(offer);
            rootView.setOnClickListener(this);

            PageTracker.HitBuilder builder = PageTracker.newExposeHit(PageTracker.getInstance().getCurrentPageName2());
            builder.setControl("jieguo_ShiExposes");
            builder.putProperty("obj_type", "offer");
            // The objs value joins the id, a fixed 1 and the offer's index, so id 123 at index 4
            // gives "123.1.4".
            builder.putProperty("objs", offer.id + ".1." + offer.__index__);
            builder.setScm(offer.scm);
            builder.setTraceId(offer.__trace_id__);
            builder.putProperties(MapCache.get(PageTracker.getInstance().getCurrentPageName2()));

            builder.send2();
        }
    }

    /**
     * Drops trailing zeros by formatting with up to eleven decimals: "12.50" becomes "12.5" and
     * "3.0" becomes "3". Text that does not parse, or null, is returned unchanged. A DecimalFormat
     * built this way uses the default locale's symbols, so the decimal separator follows the
     * device locale.
     */
    public static String formatPrice(String price) {
        try {
            double d = Double.parseDouble(price);
            price = new DecimalFormat("0.###########").format(d);
        } catch (Exception e) {
            //ignore
        }

        return price;
    }

    /**
     * Nothing is released here; the next bindView overwrites each field it sets.
     */
    @Override
    public void unbindView(View view, Object o) {

    }
}
