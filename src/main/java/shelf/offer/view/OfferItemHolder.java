/*
 * Fills one offer row of a shelf result list: the constructor looks up every child view once, and
 * bind then writes an Offer's picture, corner tag, title, feature lines, purchase restriction,
 * tags and prices into them and wires the add-to-cart button. Prices pass through formatPrice,
 * which strips trailing zeros. A promotion price switches the row to a struck-through old price
 * plus a promotion label. Each optional view is shown or hidden on every call, so bind can be
 * called again on the same holder with another offer.
 */
package shelf.offer.view;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.FeatureTextView;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.search.view.GhostTextView;

import app.tracking2.PageTracker;
import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.ui.helper.PriceFormatter;
import app.util2.CollectionUtils;

import java.text.DecimalFormat;

@SuppressWarnings("WeakerAccess")
public class OfferItemHolder {
    public LstImageView imageView;

    public TextView titleView;

    public FeatureTextView featuresView;

    public View addToCartButton;

    public TextView restrictionView;

    public TagsLayout tagsLayout;

    public TagView promotionLabel;

    public TextView priceView;

    public TextView priceUnitView;

    public TextView oldPriceView;

    public GhostTextView unitPriceView;

    public LstImageView promotionTag;

    public OfferItemHolder(View rootView) {
        // With a null root every view field stays null, so bind must only be used on a holder
        // built from a real row view.
        if (rootView == null) {
            return;
        }
        imageView = rootView.findViewById(R.id.image_pic);
        promotionTag = rootView.findViewById(R.id.img_promotion_tag);
        addToCartButton = rootView.findViewById(R.id.id_add_cart);
        titleView = rootView.findViewById(R.id.text_title);
        featuresView = rootView.findViewById(R.id.text_features);
        restrictionView = rootView.findViewById(R.id.id_restriction);
        tagsLayout = rootView.findViewById(R.id.labels_layout);
        promotionLabel = rootView.findViewById(R.id.label_promotion);
        priceView = rootView.findViewById(R.id.text_price);
        priceUnitView = rootView.findViewById(R.id.price_unit);
        oldPriceView = rootView.findViewById(R.id.text_old_price);
        unitPriceView = rootView.findViewById(R.id.text_unit_price);
    }

    public void bind(final Offer offer, final String pageName, final String spmPrefix) {
        if (offer == null) {
            return;
        }

        imageView.setImageUrl(offer.getPicUrl());
        // The corner image shows only when the tag exists, is enabled and has a non-empty URL;
        // otherwise it is hidden, so a reused row drops an earlier offer's tag.
        if(offer.promotionCornelTag != null && offer.promotionCornelTag.enable && !TextUtils.isEmpty(offer.promotionCornelTag.imgUrl)){
            promotionTag.setVisibility(View.VISIBLE);
            promotionTag.setImageUrl(offer.promotionCornelTag.imgUrl);
        }else{
            promotionTag.setVisibility(View.GONE);
        }
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same spm string goes to both the click hit and the cart call, so tracking
                // and the cart request carry one identifier.
                String spm = spmPrefix + ".jiagou.1";
                PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
                builder.setControlName("jiagou");
                builder.setSpm(spm);
                builder.putProperty("item_id", offer.id);
                builder.send2();

                CartNavigator.addToCart(v.getContext(), offer.id, spm, null, "scanSupply");
            }
        });

        String title = offer.simpleSubject;
        // The sell unit is prefixed with a bar, e.g. sellUnit "box" and subject "Green tea" give
        // "box|Green tea"; with no sell unit the subject is shown alone.
        if (!TextUtils.isEmpty(offer.sellUnit)) {
            title = offer.sellUnit + '|' + title;
        }
        titleView.setText(title);

        if (CollectionUtils.sizeOf(offer.infoList) > 0) {
            featuresView.setVisibility(View.VISIBLE);
            featuresView.setFeatures(offer.infoList);
        } else {
            featuresView.setVisibility(View.GONE);
        }


        String restriction = null;
        // The amount figure appears only when the offer carries a non-zero value and the address
        // manager enables it; otherwise the shorter string with just the starting quantity and
        // unit is used.
        if (offer.getGmvValue() != 0 && AddressManager.getInstance().isGmvEnabled()) {
            restriction = restrictionView.getResources().getString(R.string.offer_restriction_with_gmv,
                    offer.getQuantityBegin(), offer.getUnit(), PriceFormatter.getInstance().format(offer.getGmvValue()));
        } else {
            restriction = restrictionView.getResources().getString(R.string.offer_restriction_no_gmv,
                    offer.getQuantityBegin(), offer.getUnit());
        }
        restrictionView.setText(restriction);

        tagsLayout.bind(offer.tagsList);


        // setFlags replaces all paint flags with strike-through, which clears anti-aliasing, so
        // the next line switches it back on.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView.getPaint().setAntiAlias(true);

        priceUnitView.setText("/" + offer.getUnit());
        // The promotion price is compared as text, so only an empty value or exactly "0.0" counts
        // as no promotion; then the regular price is shown alone and the label and old price are
        // hidden.
        if (TextUtils.isEmpty(offer.getPromotionPrice()) || TextUtils.equals("0.0", offer.getPromotionPrice())) {
            priceView.setText("¥" + formatPrice(offer.getPrice()));
            promotionLabel.setVisibility(View.GONE);
            oldPriceView.setVisibility(View.GONE);
        } else {
            priceView.setText("¥" + formatPrice(offer.getPromotionPrice()));
            promotionLabel.setVisibility(View.VISIBLE);
            oldPriceView.setVisibility(View.VISIBLE);
            oldPriceView.setText("¥" + formatPrice(offer.getPrice()));
        }

        // The per-unit price needs both a base price and a base unit, e.g. "2.50" and "kg" show
        // "¥2.5/kg".
        if (TextUtils.isEmpty(offer.basePrice) || TextUtils.isEmpty(offer.baseUnit)) {
            unitPriceView.setVisibility(View.GONE);
        } else {
            unitPriceView.setVisibility(View.VISIBLE);
            unitPriceView.setText("¥" + formatPrice(offer.basePrice) + "/" + offer.baseUnit);
        }
    }

    /**
     * Parses the text as a double and reprints it with at most eleven decimals and no trailing
     * zeros, so "12.50" becomes "12.5" and "3.0" becomes "3"; null or unparseable input throws
     * inside the try and the text is returned unchanged.
     */
    public static String formatPrice(String price) {
        String ans = price;
        try {
            double p = Double.parseDouble(price);
            ans = new DecimalFormat("0.###########").format(p);
        } catch (Exception e) {
        }
        return ans;
    }
}
