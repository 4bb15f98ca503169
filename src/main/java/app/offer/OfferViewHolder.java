/*
 * Holds the views of one offer item and fills them from an Offer: picture, minimum-order text,
 * unit, title, styled price, promotion label, sold-out mark and add-cart button. The constructor
 * runs bindViews to look up the views once, and bind can then be called again for each offer. When
 * the add-cart button is shown, bind stores the offer and spm as tags on it. onClick reads these
 * back to open the cargo page and then notifies the optional OnAddCartListener.
 */
package app.offer;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.business.CartButton;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.segments.R;

import app.account2.AddressManager;
import app.cargo.CartNavigator;
import app.util3.SpannableBuilder;

import java.text.DecimalFormat;

public class OfferViewHolder implements View.OnClickListener{

    public View itemView;
    public LstImageView picView;
    public TextView titleView;
    public TextView priceView;
    public TextView restrictionView;
    public TextView priceUnitView;
    public CartButton addCartButton;
    public View promotionLabel;
    public View soldOutView;

    public OfferViewHolder(View itemView){
        this.itemView = itemView;
        bindViews();
    }

    /**
     * picView is used straight away for the placeholder, so the layout must contain image_pic or
     * construction fails.
     */
    public final void bindViews() {
        this.picView = (LstImageView) this.itemView.findViewById(R.id.image_pic);
        this.titleView = (TextView) this.itemView.findViewById(R.id.text_title);
        this.restrictionView = (TextView) this.itemView.findViewById(R.id.id_restriction);
        this.priceView = (TextView) this.itemView.findViewById(R.id.text_price);
        this.priceUnitView = (TextView) this.itemView.findViewById(R.id.price_unit);
        this.promotionLabel = this.itemView.findViewById(R.id.label_promotion);
        this.addCartButton = (CartButton) this.itemView.findViewById(R.id.id_add_cart);
        this.soldOutView = this.itemView.findViewById(R.id.image_sellout);
        this.picView.setPlaceHoldImageResId(R.drawable.default_offer);
    }

    /**
     * A null offer returns early and leaves whatever the views showed before.
     */
    public void bind(Offer offer, String spm) {
        if (offer == null) {
            return;
        }

        // set pic url
        picView.setImageUrl(offer.getPicUrl());

        // 按单位显示最小起订额
        String restrictionText = this.itemView.getResources().getString(
                R.string.offer_restriction_recommend, offer.getQuantityBegin(), offer.getUnit());
        restrictionView.setText(restrictionText);
        priceUnitView.setText("/" + offer.getUnit());

        titleView.setText(offer.simpleSubject);

        // 如果有促销价,则显示促销价,并把促销标显示出来
        String promotionPrice = offer.getPromotionPrice();
        // The test compares strings, so only an empty value or the exact text 0.0 counts as no
        // promotion. In that case the normal price is shown and the label is hidden.
        if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
            priceView.setText(buildPriceText(priceView.getContext(), offer.getPrice()));
            promotionLabel.setVisibility(View.GONE);
        } else {
            priceView.setText(buildPriceText(priceView.getContext(), promotionPrice));
            promotionLabel.setVisibility(View.VISIBLE);
        }

        // 未售罄且（已认证或未登录）时显示加车按钮
        if (!offer.sellout && (AddressManager.getInstance().isLstAuthenticated() || !AddressManager.getInstance().isLogin2())) {
            addCartButton.setVisibility(View.VISIBLE);
            // Tags carry the offer and spm of the latest bind, so a reused holder's click always
            // acts on the offer currently bound.
            addCartButton.setTag(offer);
            addCartButton.setTag(R.id.tag_spm, spm);
            addCartButton.setOnClickListener(this);
        } else {
            // Sold-out offers, and logged-in users without authentication, get no button. The tags
            // and listener from an earlier bind stay on the hidden view.
            addCartButton.setVisibility(View.GONE);
        }

        if (offer.sellout) {
            soldOutView.setVisibility(View.VISIBLE);
        } else {
            soldOutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-cart button is handled. The cargo page is opened before the listener hears
        // about the click.
        int id = v.getId();
        if (id == R.id.id_add_cart) {
            String spm = (String) v.getTag(R.id.tag_spm);
            Offer offer = (Offer) v.getTag();
            CartNavigator.openCargoPage(v.getContext(), offer.id, spm);
            if (clickListener != null) {
                clickListener.onAddCart(offer, spm);
            }
        }
    }

    /**
     * Builds ¥ in the 12-size red style, followed by the trimmed amount in the 18-size red style.
     */
    public final SpannableString buildPriceText(Context context, String priceStr) {
        SpannableBuilder builder = new SpannableBuilder();
        builder.append("¥", new TextAppearanceSpan(context, R.style.Text12_LstRed));
        builder.append(trimPrice(priceStr), new TextAppearanceSpan(context, R.style.Text18_LstRed));
        return builder.build();
    }

    /**
     * Reformats a numeric string without trailing zeros, keeping up to eleven decimals: 12.50
     * gives 12.5 and 3.0 gives 3. The decimal separator follows the default locale. Anything
     * Double cannot parse, including null, is returned unchanged.
     */
    public static String trimPrice(String priceStr) {
        try {
            double amount = Double.parseDouble(priceStr);
            DecimalFormat amountFormater = new DecimalFormat("0.###########");
            return amountFormater.format(amount);
        } catch (Exception e) {
            return priceStr;
        }
    }

    /**
     * Optional listener; when it is null, a click only opens the cargo page.
     */
    public OnAddCartListener clickListener;

    public void setClickListener(OnAddCartListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAddCartListener {
        void onAddCart(Offer offer, String spm);
    }
}
