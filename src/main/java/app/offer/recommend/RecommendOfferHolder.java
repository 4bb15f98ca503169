/*
 * Binds recommended offers into recycled rows with their picture, price and cart button, and
 * reports clicks with the owning holder's category name in the tracking spm. The outer holder
 * carries the category name and brand config, which each item reads through its owner field and
 * the static getters. Its attach-state callbacks do nothing. An item's bind sets the container and
 * cart button tags that onClick later reads.
 */
package app.offer.recommend;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.mvvm.recommend.CategoryBrandConfig;
import com.alibaba.wireless.lst.segments.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.offer.track.OfferDetailTracker;
import app.service3.ServiceManager;
import app.ui.EventTracker;
import app.ui.ViewRecycler;
import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.util3.SpannableBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RecommendOfferHolder implements View.OnAttachStateChangeListener {
    public CategoryBrandConfig categoryBrandConfig;
    public String categoryName;

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    /**
     * Each item reads its owner's category name and config, so owner must be set before bind or a
     * click.
     */
    public class RecommendOfferItem implements View.OnClickListener, ViewRecycler.RecyclableItem<Offer> {
        public RecommendOfferHolder owner;
        public LstImageView picView;
        public TUrlImageView advPicView;
        public TextView priceView;
        public TextView titleView;
        public TextView unitView;
        public View priceLine;
        public View container;
        public View cartButton;

        @Override
        public View getView() {
            return container;
        }

        @Override
        public void bind(Offer data, int position) {
            if (data == null) {
                return;
            }

            picView.setImageUrl(data.picUrl);

            // The advertising picture is shown only for a non-empty URL and is hidden otherwise,
            // so a reused row does not keep an old one.
            if (TextUtils.isEmpty(data.advPicUrl)) {
                advPicView.setVisibility(View.GONE);
            } else {
                advPicView.setVisibility(View.VISIBLE);
                advPicView.setImageUrl(data.advPicUrl);
            }

            unitView.setText("/" + data.unit);
            titleView.setText(data.simpleSubject);

            String promotionPrice = data.getPromotionPrice();

            // A non-empty discount other than 0.0 replaces the price. The price line then appears
            // only when the brand config asks for the one-line style.
            if (!TextUtils.isEmpty(promotionPrice) && !TextUtils.equals("0.0", promotionPrice)) {
                priceView.setText(buildPriceSpan(priceView.getContext(), promotionPrice));
                priceLine.setVisibility(getCategoryBrandConfig(owner).isOneLineStyle() ? View.VISIBLE : View.GONE);

            } else {
                priceView.setText(buildPriceSpan(priceView.getContext(), data.price));
                priceLine.setVisibility(View.GONE);
            }

            if (AddressManager.getInstance().isCartVisible() || !AddressManager.getInstance().isRestricted()) {
                //VISIBLE
                cartButton.setVisibility(View.VISIBLE);
                cartButton.setTag(data);
                cartButton.setOnClickListener(this);
            } else {
                //GONE
                cartButton.setVisibility(View.GONE);
            }

            container.setOnClickListener(this);
            container.setTag(data);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_add_cart) {
                Offer offer = (Offer) v.getTag();
                // For category Drinks and index 3, this gives
                // ...Recommend_Offer_add_cart_button_Drinks.3; the offer's scm is passed on to the
                // cart.
                String spm = "a26eq.8275576.Recommend_Offer_add_cart_button_" + getCategoryName(owner) + "." + offer.__index__;
                OfferDetailTracker.getInstance().trackRecommendOfferAddToCart(v, offer, spm, getCategoryName(owner));
                CartNavigator.addToCart(v.getContext(), offer.id, spm, offer.scm);

            } else {
                Offer offer = (Offer) v.getTag();
                String spm = "a26eq.8275576.Recommend_Offer_Click_" + getCategoryName(owner) + "." + offer.__index__;
                OfferDetailTracker.getInstance().trackRecommendOfferClick(v, offer, spm, getCategoryName(owner));
                ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(), offer.id, null, spm);
            }
        }

        /**
         * Splits the formatted price at its first dot into three sizes, so 12.50 becomes 12.5 and
         * is shown as ¥, 12 and .5. A whole price such as 12 gets only the ¥ and integer parts.
         */
        public final SpannableString buildPriceSpan(Context context, String priceText) {
            priceText = formatNumber(priceText);
            if (!TextUtils.isEmpty(priceText) && priceText.contains(".")) {
                String intText = priceText.substring(0, priceText.indexOf("."));
                String decimalText = priceText.substring(priceText.indexOf("."), priceText.length());
                SpannableBuilder builder = new SpannableBuilder();
                builder.append("¥", new TextAppearanceSpan(context, com.alibaba.wireless.lst.page.detail.R.style.Text10_LstRed_Bold));
                builder.append(intText, new TextAppearanceSpan(context, com.alibaba.wireless.lst.page.detail.R.style.Text15_LstRed_Bold));
                builder.append(decimalText, new TextAppearanceSpan(context, com.alibaba.wireless.lst.page.detail.R.style.Text12_LstRed_Bold));
                return builder.build();
            }
            SpannableBuilder builder = new SpannableBuilder();
            builder.append("¥", new TextAppearanceSpan(context, com.alibaba.wireless.lst.page.detail.R.style.Text10_LstRed_Bold));
            builder.append(priceText, new TextAppearanceSpan(context, com.alibaba.wireless.lst.page.detail.R.style.Text15_LstRed_Bold));
            return builder.build();
        }

        /**
         * Trims like the series holder: up to eleven decimals, trailing zeros dropped, and
         * unparseable or null text returned as is.
         */
        public String formatNumber(String text) {
            try {
                double number = Double.parseDouble(text);
                // US symbols keep the decimal separator a dot, which buildPriceSpan splits on.
                DecimalFormat format = new DecimalFormat(
                        "0.###########", DecimalFormatSymbols.getInstance(Locale.US));
                return format.format(number);
            } catch (Exception e) {
                // not a number: the text is returned unchanged
            }
            return text;
        }
    }
    /**
     * Static accessors read by items through their owner field.
     */
    public static String getCategoryName(RecommendOfferHolder holder){
        return holder.categoryName;
    }
    public static CategoryBrandConfig getCategoryBrandConfig(RecommendOfferHolder holder){
        return holder.categoryBrandConfig;
    }
}
