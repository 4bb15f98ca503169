/*
 * A product card in a horizontal chat list. It binds an Offer to a holder that shows the image,
 * title, price, promotion label and an add-to-cart button. During binding, the holder stores the
 * offer and a position-based spm as tags on the item view. onClick later reads these back to track
 * the tap and report event details, so the tags carry the data from binding to clicking. Prices
 * pass through formatPriceNumber and then buildPriceText, which splits the number into styled
 * integer and decimal spans after a currency sign.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.chat.R;

import app.ui.EventTracker;
import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.lst.chat.ChatTracker;
import app.service3.ServiceManager;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OfferItem extends AbstractFlexibleItem<OfferItem.OfferItemViewHolder> implements View.OnClickListener {
    public Offer offer;

    public OfferItem(Offer offer) {
        this.offer = offer;
    }

    @Override
    public void onClick(View v) {
        // The tags exist only after bind has run to completion, so an untagged view is ignored.
        // The offer comes from the view tag, not this item's field, so it matches what the view
        // displays.
        if(v.getTag() == null) {
            return;
        }
        Offer offer = (Offer) v.getTag();
        String spm = (String) v.getTag(R.id.tag_spm);
        ChatTracker.getInstance().trackOfferItemClick(v, offer, spm);

        ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(),
                offer.id,
                null,
                spm);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_offer_item;
    }

    @Override
    public OfferItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new OfferItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OfferItemViewHolder holder, int position, List payloads) {
        // A null offer returns before the listener and margins are set, so the holder keeps
        // whatever it had from an earlier binding.
        if(holder == null || offer == null) {
            return;
        }
        holder.bind(offer, position);
        holder.itemView.setOnClickListener(this);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first cell gets 12dp on the left, the last gets 5dp left and 12dp right, and the
        // rest get 5dp left. A single-item list matches the first branch, so it gets no right
        // margin.
        if (position == 0) {
            layoutParams.setMargins(ScreenUtil2.dpToPx(12), 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (position == adapter.getItemCount() - 1) {
            layoutParams.setMargins(ScreenUtil2.dpToPx(5), 0, ScreenUtil2.dpToPx(12), 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(ScreenUtil2.dpToPx(5), 0, 0, 0);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class OfferItemViewHolder extends FlexibleViewHolder {
        public final LstImageView picture;
        public final TextView title;
        public final TextView price;
        public final TextView priceUnit;
        public final View promotionLabel;
        public final View addCartButton;

        public OfferItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.picture = (LstImageView) view.findViewById(R.id.image_pic);
            this.title = (TextView) view.findViewById(R.id.text_title);
            this.price = (TextView) view.findViewById(R.id.text_price);
            this.priceUnit = (TextView) view.findViewById(R.id.price_unit);
            this.promotionLabel = view.findViewById(R.id.label_promotion);
            this.addCartButton = view.findViewById(R.id.id_add_cart);
            picture.setPlaceHoldImageResId(R.drawable.default_offer);
        }

        public void bind(@NonNull final Offer offer, final int position) {
            // instanceof is false for null, so this check already returns on a null offer; the
            // next check never triggers.
            if(!(offer instanceof Offer)) {
                return;
            }

            if (offer == null) {
                return;
            }

            // Exposure is tracked on every bind, so rebinding the same position reports it again.
            ChatTracker.getInstance().trackOfferExposure(itemView, offer, position);

            if (!TextUtils.isEmpty(offer.picUrl)) {
                this.picture.setImageUrl(offer.picUrl);
            }

            priceUnit.setText("/" + offer.unit);

            this.title.setText(offer.simpleSubject);
            String price = offer.getPromotionPrice();
            // This is a plain string comparison, so only the exact text "0.0" counts as no
            // promotion. In that case the regular price is shown and the label is hidden.
            if (!TextUtils.isEmpty(price) && !TextUtils.equals("0.0", price)) {
                this.price.setText(buildPriceText(this.price.getContext(), price));
                promotionLabel.setVisibility(View.VISIBLE);
            } else {
                this.price.setText(buildPriceText(this.price.getContext(), offer.price));
                promotionLabel.setVisibility(View.GONE);
            }
            // The cart button is hidden only when the user is not logged in and the cart-hidden
            // flag is set; every other combination shows it.
            if (!AddressManager.getInstance().isLoggedIn() && AddressManager.getInstance().isCartHidden()) {
                addCartButton.setVisibility(View.GONE);
                addCartButton.setOnClickListener(null);
            } else {
                addCartButton.setVisibility(View.VISIBLE);
                // The position is the spm suffix, so the cell at position 2 reports a spm ending
                // in ".2".
                final String cartSpm = "a26eq.12461761.Cart_Click." + String.valueOf(position);
                // A new listener is created on each bind and captures this bind's offer and spm,
                // replacing any earlier listener.
                addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatTracker.getInstance().trackCartClick(v, offer, cartSpm);

                        CartNavigator.addToCart(v.getContext(), offer.id, cartSpm);
                    }
                });
            }

            // onClick reads these two tags back. The offer tag is set last, and its presence is
            // what onClick checks.
            itemView.setTag(R.id.tag_spm, "a26eq.12461761.OfferItem_Click." + String.valueOf(position));
            itemView.setTag(offer);
        }

        /**
         * The number is formatted first and then split at its first dot. For example, "12.50"
         * formats to "12.5", giving "¥" small, "12" large and ".5" medium. "12.00" formats to
         * "12", which has no dot and gets only two spans.
         */
        public final SpannableString buildPriceText(Context context, String priceNumber) {
            priceNumber = formatPriceNumber(priceNumber);
            if (!TextUtils.isEmpty(priceNumber) && priceNumber.contains(".")) {
                String integer = priceNumber.substring(0, priceNumber.indexOf("."));
                String decimal = priceNumber.substring(priceNumber.indexOf("."), priceNumber.length());
                SpannableBuilder builder = new SpannableBuilder();
                builder.append("¥", new TextAppearanceSpan(context, R.style.Text10_LstRed_Bold));
                builder.append(integer, new TextAppearanceSpan(context, R.style.Text15_LstRed_Bold));
                builder.append(decimal, new TextAppearanceSpan(context, R.style.Text12_LstRed_Bold));
                return builder.build();
            } else {
                SpannableBuilder builder = new SpannableBuilder();
                builder.append("¥", new TextAppearanceSpan(context, R.style.Text10_LstRed_Bold));
                builder.append(priceNumber, new TextAppearanceSpan(context, R.style.Text15_LstRed_Bold));
                return builder.build();
            }
        }

        /**
         * The value is parsed as a double and written back with at most 11 fraction digits,
         * dropping trailing zeros and grouping, so "3.10" becomes "3.1". US symbols keep the
         * decimal separator a dot, which buildPriceText splits on. Unparseable input, including
         * null, is returned unchanged.
         */
        public String formatPriceNumber(String price) {
            double dPrice;
            try {
                dPrice = Double.parseDouble(price);
                DecimalFormat decimalFormat = new DecimalFormat("0.###########", DecimalFormatSymbols.getInstance(Locale.US));
                price = decimalFormat.format(dPrice);
            } catch (Exception e) {
                return price;
            }
            return price;
        }
    }
}
