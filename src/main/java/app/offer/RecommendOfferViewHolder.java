/*
 * Fills a recommendation item from an Offer: the main picture and an optional advertising image
 * whose width follows its aspect ratio. It also sets the title, unit, a price split into styled
 * integer and decimal parts, the first price-tag image, an optional add-cart area and a
 * guide-reason row. The constructor looks up the views once through bindViews, and bind can then
 * run for each offer. Each optional view is shown or hidden on every bind. When the add-cart area
 * is tapped, it sends a tracking click built from the bound position, page name and spm prefix,
 * then opens the cargo page.
 */
package app.offer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.recommend.RecommendConfig;
import com.alibaba.wireless.lst.segments.R;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.cargo.CartNavigator;
import app.text.format.PriceFormatter;
import app.tracking2.PageTracker;
import app.util3.SpannableBuilder;

public class RecommendOfferViewHolder {

    public View itemView;
    public TUrlImageView picView;
    public TUrlImageView advImageView;
    public TextView titleView;
    public TUrlImageView labelPromotionView;
    public TextView priceView;
    public TextView priceUnitView;
    public View addCartLayout;
    public View guideReasonView;
    public TUrlImageView guideReasonIcon;
    public TextView guideReasonText;


    public RecommendOfferViewHolder(View itemView) {
        this.itemView = itemView;
        bindViews();
    }

    public final void bindViews() {
        this.picView = (TUrlImageView) this.itemView.findViewById(R.id.image_pic);
        this.picView.setPlaceHoldImageResId(R.drawable.default_offer);

        this.advImageView = (TUrlImageView) this.itemView.findViewById(R.id.adv_image);

        this.titleView = (TextView) this.itemView.findViewById(R.id.text_title);
        this.labelPromotionView = (TUrlImageView) this.itemView.findViewById(R.id.label_promotion);
        this.priceView = (TextView) this.itemView.findViewById(R.id.text_price);
        this.priceUnitView = (TextView) this.itemView.findViewById(R.id.price_unit);
        this.addCartLayout = this.itemView.findViewById(R.id.add_cart_layout);
        this.guideReasonView = this.itemView.findViewById(R.id.guide_reason_view);
        this.guideReasonIcon = (TUrlImageView)this.itemView.findViewById(R.id.guide_reason_icon);
        this.guideReasonText = (TextView)this.itemView.findViewById(R.id.guide_reason_text);
    }

    /**
     * A null offer returns early and leaves the previous content in place.
     */
    public void bind(final Offer offer, final int position, String source, final String pageName, final String spmPrefix) {
        if (offer == null) {
            return;
        }

        //设置主图
        picView.setImageUrl(offer.getPicUrlOf290x290());

        if (TextUtils.isEmpty(offer.advPicUrl)) {
            advImageView.setVisibility(View.GONE);
        } else {
            advImageView.setVisibility(View.VISIBLE);
            advImageView.setImageUrl(offer.advPicUrl);
            // The listener runs once the advertising image loads and returns true on every path. A
            // missing drawable or a zero intrinsic size leaves the layout untouched, since a zero
            // height would make the ratio infinite.
            advImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    Drawable drawable = succPhenixEvent.getDrawable();
                    if (drawable == null) {
                        return true;
                    }

                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    if (drawableWidth == 0 || drawableHeight == 0) {
                        return true;
                    }

                    // 图片显示高度是固定的，所以按照长宽比调整显示宽度
                    if (advImageView != null) {
                        // Example: a 300 by 100 drawable gives a ratio of 3.0, so a view with a
                        // fixed height of 40 px becomes 120 px wide.
                        applyAspectRatio(advImageView, ((float) drawableWidth) * 1.0f / (float) drawableHeight);
                    }
                    return true;
                }
            });
        }

        titleView.setText(offer.simpleSubject);

        priceUnitView.setText("/" + offer.getUnit());
        // The same source value also decides, further down, whether the add-cart area is shown.
        if (RecommendConfig.needAddCart(source)) {
            priceUnitView.setTextColor(ContextCompat.getColor(priceUnitView.getContext(), R.color.color_999999));
        } else {
            priceUnitView.setTextColor( ContextCompat.getColor(priceUnitView.getContext(), R.color.color_555));
        }

        // 如果有促销价,则显示促销价
        String promotionPrice = offer.getPromotionPrice();
        // Only an empty value or the exact string 0.0 falls back to the normal price, and there is
        // no promotion label here.
        if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
            priceView.setText(buildPriceText(priceView.getContext(), offer.getPrice()));
        } else {
            priceView.setText(buildPriceText(priceView.getContext(), promotionPrice));
        }

        // set promotion tag
        String tagImageUrl = getFirstTagImageUrl(offer);
        // Only the first price tag's image is used. A null or empty URL hides the label.
        if (!TextUtils.isEmpty(tagImageUrl)) {
            labelPromotionView.setVisibility(View.VISIBLE);
            labelPromotionView.setImageUrl(tagImageUrl);
        } else {
            labelPromotionView.setVisibility(View.GONE);
        }

        if (RecommendConfig.needAddCart(source)) {
            addCartLayout.setVisibility(View.VISIBLE);
            addCartLayout.setTag(offer);
            // A new listener is attached on every bind. The offer is read back from the tag, while
            // position, pageName and spmPrefix are captured from this bind call.
            addCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Offer tagOffer = (Offer) view.getTag();
                    if (tagOffer != null) {
                        // For example, prefix a.b at position 3 gives a.b.tuijian_addcart.3. The
                        // same value goes into the tracking hit and to the cargo page.
                        String spm = spmPrefix + ".tuijian_addcart." + position;
                        PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
                        builder.setSource(view);
                        builder.setPrefixEnabled(true);
                        builder.setControlName("tuijian_addcart");
                        builder.setSpm(spm);
                        builder.setScm(tagOffer.scm);
                        builder.setTraceId(tagOffer.__trace_id__);
                        builder.putProperty("offerId", tagOffer.id);
                        builder.putProperty("lstm", tagOffer.lstm);
                        builder.putProperty("pvid", tagOffer.pvid);
                        builder.putProperty("itemInfo", tagOffer.itemInfo);
                        builder.putProperty("userInfo", tagOffer.userInfo);
                        // The tracking hit is sent before navigation starts.
                        builder.send2();
                        CartNavigator.openCargoPage(view.getContext(), tagOffer.id, spm);
                    }
                }
            });
        } else {
            addCartLayout.setVisibility(View.GONE);
            // Clearing the tag and listener stops a hidden area from acting on an offer from an
            // earlier bind.
            addCartLayout.setTag(null);
            addCartLayout.setOnClickListener(null);
        }

        // Icon and text are set only when a guide reason exists; otherwise the whole row is
        // hidden.
        if (offer.guideReason == null) {
            guideReasonView.setVisibility(View.GONE);
        } else {
            guideReasonView.setVisibility(View.VISIBLE);
            guideReasonIcon.setImageUrl(offer.guideReason.iconUrl);
            guideReasonText.setText(offer.guideReason.guideText);
        }
    }

    /**
     * Sets the width to height times ratio, truncated toward zero: a height of 50 with a ratio of
     * 1.5 gives a width of 75. Missing layout params or a height of 0 leave the view unchanged.
     */
    public final void applyAspectRatio(View view, float radio) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        if (layoutParams.height == 0) {
            return;
        }

        layoutParams.width = (int) (((float) layoutParams.height) * radio);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns null when the tag list is null or empty. Otherwise it returns the first tag's
     * imageUrl, which may itself be null.
     */
    public static String getFirstTagImageUrl(Offer offer) {
        if (offer.formatPriceTags == null || offer.formatPriceTags.size() < 1) {
            return null;
        }
        return offer.formatPriceTags.get(0).imageUrl;
    }

    /**
     * The raw price is split on the dot only when PriceFormatter's trimDecimal returns something
     * non-empty; otherwise only ¥ is shown. When the check passes, 12.50 gives 12 in the 14-size
     * style and .50 in the 12-size style. The split uses the original string, not the trimmed one,
     * and any parts after the second are dropped.
     */
    public static SpannableString buildPriceText(Context context, String priceStr) {
        String[] priceParts = null;
        if (!TextUtils.isEmpty(PriceFormatter.getInstance().trimDecimal(priceStr))) {
            priceParts = priceStr.split("\\.");
        }

        SpannableBuilder builder = new SpannableBuilder();
        builder.append("¥", new TextAppearanceSpan(context, R.style.Text12_LstOrange_AliSansMd));
        if (priceParts != null) {
            if (priceParts.length > 0) {
                builder.append(priceParts[0], new TextAppearanceSpan(context, R.style.Text14_LstOrange_AliSansMd));
            }
            if (priceParts.length > 1) {
                builder.append("." + priceParts[1], new TextAppearanceSpan(context, R.style.Text12_LstOrange_AliSansMd));
            }
        }
        return builder.build();
    }

}
