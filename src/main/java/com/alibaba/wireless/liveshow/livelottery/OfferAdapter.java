/*
 * Displays a list of offers in a RecyclerView and forwards row taps and add-to-cart taps to an
 * OfferActionListener. The click handlers are attached once, when a row is created, and read the
 * Offer from the view tag, which bindOffer resets on every bind, so a recycled row reports its
 * current offer. Cart-button visibility is one flag for the whole adapter, and changing it rebinds
 * every row. Each row shows either a discounted price with the original price struck through, or
 * just the plain price in the main slot.
 */
package com.alibaba.wireless.liveshow.livelottery;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.business.CartButton;
import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.SmallFestivalView;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.mikepenz.iconics.view.IconicsImageView;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    /**
     * Backing list that getOffers also returns directly; changes made through it or through
     * addOffers do not notify the adapter, so the caller must notify it before rows update.
     */
    public ArrayList<Offer> offers = new ArrayList<>();
    public boolean cartButtonsVisible = true;

    public void setCartButtonsVisible(boolean visible) {
        cartButtonsVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return offers != null ? offers.size() : 0;
    }

    /**
     * Linear scan by id where the first match wins; a null or empty id returns null without
     * scanning.
     */
    public Offer findOfferById(String offerId) {
        if (TextUtils.isEmpty(offerId)) {
            return null;
        }
        for (int i = 0; i < offers.size(); ++i) {
            final Offer offer = offers.get(i);
            if (offerId.equals(offer.id)) {
                return offers.get(i);
            }
        }
        return null;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void addOffers(List<Offer> newOffers) {
        // newOffers must be non-null, because ArrayList.addAll throws on null.
        offers.addAll(newOffers);
    }

    public OfferActionListener listener;

    public void setListener(OfferActionListener listener) {
        this.listener = listener;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.live_show_lottery_offer_item, viewGroup, false);
        // The tag is null until the first bind, and a tap is also ignored while no listener is
        // set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Offer offer = (Offer) v.getTag();
                if (offer != null && listener != null) {
                    listener.onOfferClick(offer);
                }
            }
        });
        view.findViewById(R.id.btn_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Offer offer = (Offer) v.getTag();
                if (offer != null && listener != null) {
                    listener.onAddToCart(offer);
                }
            }
        });
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder viewHolder, int position) {
        // position is always below getItemCount, so this indexes offers directly.
        viewHolder.bindOffer(offers.get(position), cartButtonsVisible);
    }

    public static class OfferViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleText;
        public TextView discountPriceText;
        public TextView priceText;
        public IconicsImageView promotionIcon;
        public CartButton addCartButton;
        public TextView unitText;
        public SmallFestivalView festivalView;

        public OfferViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            discountPriceText = (TextView) itemView.findViewById(R.id.tv_discount_price);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            promotionIcon = (IconicsImageView) itemView.findViewById(R.id.ii_promotion);
            addCartButton = (CartButton) itemView.findViewById(R.id.btn_add_cart);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            festivalView = (SmallFestivalView) itemView.findViewById(R.id.item_festival_view);

            // The original price is shown struck through; the other paint flags on this text are
            // kept.
            priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void bindOffer(Offer offer, boolean cartButtonsVisible) {
            itemView.setTag(offer);
            addCartButton.setTag(offer);
            // INVISIBLE keeps the button's space in the layout, so rows do not shift when the cart
            // buttons are toggled.
            addCartButton.setVisibility(cartButtonsVisible ? View.VISIBLE : View.INVISIBLE);
            Phenix.instance().load(offer.imageUrl).into(coverImage);
            titleText.setText(offer.title);
            // Example: discount "9.9" and price "12" show 9.9 in the main slot, 12 struck through
            // and the promotion icon. No discount with price "12" puts 12 in the main slot, hides
            // the struck text and removes the icon. When both are empty, both price texts are
            // hidden.
            if (!TextUtils.isEmpty(offer.discountPrice)) {
                discountPriceText.setText(offer.discountPrice);
                discountPriceText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(offer.price)) {
                    priceText.setText(offer.price);
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.INVISIBLE);
                }
                promotionIcon.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(offer.price)) {
                    discountPriceText.setText(offer.price);
                    discountPriceText.setVisibility(View.VISIBLE);
                } else {
                    discountPriceText.setVisibility(View.INVISIBLE);
                }
                priceText.setVisibility(View.INVISIBLE);
                promotionIcon.setVisibility(View.GONE);
            }

            unitText.setText("/" + offer.unit);
            final Offer.PreviewPriceConfig previewPriceConfig = offer.previewPriceConfig;
            // The festival view appears only when a preview price config exists, and it is
            // labelled with the minimum preview price per unit; otherwise it is GONE and takes no
            // space.
            if (previewPriceConfig != null) {
                festivalView.setVisibility(View.VISIBLE);
                festivalView.bind(previewPriceConfig, "￥" + offer.minPreviewPrice + "/" + offer.unit);
            } else {
                festivalView.setVisibility(View.GONE);
            }
        }
    }

    public interface OfferActionListener {
        void onAddToCart(Offer offer);
        void onOfferClick(Offer offer);
    }
}
