/*
 * Shows a compact product box that flips through offer thumbnails next to a count, plus a product
 * card for one offer with prices, an image, an optional preview-price banner and three click
 * targets. setOfferList replaces the offers held by the inner adapter, updates the count and binds
 * the first offer to the card; showOfferCard rebinds offer 0 and animates box and card into view,
 * while the card's close button animates them back out. Card clicks are reported through
 * OfferCardListener and thumbnail clicks through OfferItemClickListener with the item index. The
 * adapter's offer list is the shared state read by both the flip view and the card.
 */
package com.alibaba.wireless.liveshow;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.widget.view.FestivalView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

public class OfferBoxView extends FrameLayout {

    public FlipRollView flipRollView;
    /**
     * Owns the offer list; the flip view, getOfferList and showOfferCard all read from it.
     */
    public OfferItemClickHolder adapter;
    public TextView boxText;

    public OfferCardListener cardClickListener;

    public OfferBoxView(@NonNull Context context) {
        this(context, null);
    }

    public OfferBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and attaches the adapter to the flip view; every
     * constructor ends here, so all three view fields are set once construction finishes.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_video_offer_box, this, true);
        flipRollView = (FlipRollView) findViewById(R.id.flip_roll_view);
        adapter = new OfferItemClickHolder();
        flipRollView.setFlipRollAdapter(adapter);
        boxText = (TextView) findViewById(R.id.tv_box);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes by the caller change the view's data.
     */
    public ArrayList<Offer> getOfferList() {
        if (adapter == null) {
            return null;
        } else {
            return adapter.getOffers();
        }
    }

    /**
     * A null or empty list is ignored, keeping the previous offers, count and card; otherwise the
     * list is copied into the adapter, the count set to its size (three offers show 3) and the
     * first offer bound to the card without changing visibility.
     */
    public void setOfferList(ArrayList<Offer> list) {
        if (list != null && !list.isEmpty()) {
            adapter.clear();
            adapter.addOffers(list);
            adapter.notifyChanged();

            boxText.setText(String.valueOf(list.size()));
            bindOfferCard(list.get(0));
        }
    }

    public void setOnOfferCardClickListener(OfferCardListener listener) {
        this.cardClickListener = listener;
    }

    public void setOnOfferItemClicked(OfferItemClickHolder.OfferItemClickListener listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    /**
     * Returns null and changes nothing when the adapter holds no offers.
     */
    public Offer showOfferCard() {
        Offer ret = adapter.getOffer(0);
        if (ret != null) {
            bindOfferCard(ret);

            setOfferBoxVisibility(true);
            setOfferCardVisibility(true);
        }

        return ret;
    }

    /**
     * Looks the card views up and replaces all three click listeners on every call, so clicks
     * always report the offer bound last.
     */
    public final void bindOfferCard(Offer offer) {
        if (offer == null) {
            return;
        }
        View offerCardLayout = findViewById(R.id.layout_offer_card);

        TextView discountPriceTv = (TextView) offerCardLayout.findViewById(R.id.tv_offer_card_discount_price);
        TextView priceTv = (TextView) offerCardLayout.findViewById(R.id.tv_offer_card_price);
        IconicsImageView promotionImg = (IconicsImageView) offerCardLayout.findViewById(R.id.ii_offer_card_promotion);
        TextView unitTv = (TextView) offerCardLayout.findViewById(R.id.tv_offer_card_unit);

        FestivalView festivalView = offerCardLayout.findViewById(R.id.layout_festivalView);

        // The strike-through bit is added to the paint flags; the others are kept.
        priceTv.getPaint().setFlags(priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView cardImg = (ImageView) offerCardLayout.findViewById(R.id.iv_offer_card_image);
        cardImg.setImageBitmap(null);
        Phenix.instance().load(offer.imageUrl).into(cardImg);
        // With a discount price, it fills the main slot and the regular price is shown struck
        // through beside it; without one, the regular price takes the main slot and the
        // struck-through view and promotion icon are hidden.
        if (!TextUtils.isEmpty(offer.discountPrice)) {
            discountPriceTv.setText(offer.discountPrice);
            discountPriceTv.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(offer.price)) {
                priceTv.setText(offer.price);
                // The struck-through price is hidden when the discount price parses to 1000 or
                // more; 999.5 keeps it visible, 1200 hides it. If parsing fails, the exception is
                // printed and that view keeps its previous visibility.
                float priceValue = 1000f;
                try {
                    priceValue = Float.parseFloat(offer.discountPrice);
                    priceTv.setVisibility(Float.compare(priceValue, 1000f) >= 0 ? View.GONE: View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                priceTv.setVisibility(INVISIBLE);
            }
            promotionImg.setVisibility(VISIBLE);
        } else {
            if (!TextUtils.isEmpty(offer.price)) {
                discountPriceTv.setText(offer.price);
                discountPriceTv.setVisibility(VISIBLE);
            } else {
                discountPriceTv.setVisibility(INVISIBLE);
            }
            priceTv.setVisibility(INVISIBLE);
            promotionImg.setVisibility(GONE);
        }

        // String concatenation turns a null unit into the text /null.
        unitTv.setText("/" + offer.unit);

        // findViewById on the card layout returns the layout itself when its own id matches, so
        // this listener covers the whole card.
        offerCardLayout.findViewById(R.id.layout_offer_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onOfferCardClick(offer);
                }
            }
        });
        offerCardLayout.findViewById(R.id.tv_offer_card_cargo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCargoClick(offer);
                }
            }
        });
        // Close notifies the listener first and then animates both box and card out.
        offerCardLayout.findViewById(R.id.ii_offer_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCloseClick(offer);
                }

                setOfferBoxVisibility(false);
                setOfferCardVisibility(false);
            }
        });

        // The banner is shown only when a preview config exists; its second line joins the minimum
        // preview price and unit, so 12.5 and piece give ￥12.5/piece.
        Offer.PreviewPriceConfig previewPriceConfig = offer.previewPriceConfig;
        if (previewPriceConfig != null) {
            FestivalView.Model festivalModel = new FestivalView.Model();
            festivalModel.enable = true;
            festivalModel.firstText = previewPriceConfig.startTime;
            festivalModel.secondText = "￥" + offer.minPreviewPrice + "/" + offer.unit;
            festivalModel.imgUrl = previewPriceConfig.backgroundPicUrl;
            festivalModel.iconUrl = previewPriceConfig.symbolPicUrl;
            festivalView.setVisibility(View.VISIBLE);
            festivalView.bind(festivalModel);
        } else {
            festivalView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the count text and the flip view: showing makes the count visible and hides the flip
     * view, hiding does the reverse. Returns early when the count is already in the requested
     * state, so repeated calls do not restart the animation.
     */
    private void setOfferBoxVisibility(boolean visibility) {
        if (boxText == null || flipRollView == null) {
            return;
        }

        int oldVisibility = boxText.getVisibility();
        if (            visibility && oldVisibility == VISIBLE ||           !visibility && oldVisibility != VISIBLE          ) {
            return;
        }

        // One animation scales from 0 to 1 and the other from 1 to 0, both about the view centre;
        // on show the count grows in while the flip view shrinks away.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(visibility ? 0 : 1, visibility ? 1 : 0,
            visibility ? 0 : 1, visibility ? 1 : 0,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(visibility ? 1 : 0, visibility ? 0 : 1,
            visibility ? 1 : 0, visibility ? 0 : 1,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(300);
        scaleAnimation2.setDuration(300);
        // Overshoot is used only when showing, giving a short bounce past full size.
        if (visibility) {
            scaleAnimation1.setInterpolator(new OvershootInterpolator());
            scaleAnimation2.setInterpolator(new OvershootInterpolator());
        }

        boxText.setVisibility(visibility ? VISIBLE : GONE);
        flipRollView.setVisibility(visibility ? GONE : VISIBLE);
        boxText.startAnimation(scaleAnimation1);
        flipRollView.startAnimation(scaleAnimation2);
    }

    /**
     * The card scales about a pivot at 85% of its width and its bottom edge, and is hidden as
     * INVISIBLE rather than GONE, so it keeps its layout space; like the box, it skips the
     * animation when already in the requested state.
     */
    private void setOfferCardVisibility(boolean visibility) {
        View offerCardLayout = findViewById(R.id.layout_offer_card);
        int oldVisibility = offerCardLayout.getVisibility();
        if (            visibility && oldVisibility == VISIBLE ||          !visibility && oldVisibility != VISIBLE                         ) {
            return;
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(visibility ? 0 : 1, visibility ? 1 : 0,
            visibility ? 0 : 1, visibility ? 1 : 0,
            Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(300);
        if (visibility) {
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        }

        offerCardLayout.setVisibility(visibility ? VISIBLE : INVISIBLE);
        offerCardLayout.startAnimation(scaleAnimation);
    }

    public interface OfferCardListener {
        void onOfferCardClick(Offer offer);
        void onCargoClick(Offer offer);
        void onCloseClick(Offer offer);
    }

    //FlipRollAdapter实现
    public static class OfferItemClickHolder extends FlipRollView.FlipRollAdapter {

        public interface OfferItemClickListener {
            void onItemClick(int index);
        }

        public OfferItemClickListener itemClickListener;
        /**
         * Created empty in the constructor; clear and addOffers mutate this same list, which
         * getOffers hands out directly.
         */
        public ArrayList<Offer> offers;

        public OfferItemClickHolder() {
            this.offers = new ArrayList<>();
        }

        public void clear() {
            offers.clear();
        }

        public void setItemClickListener(OfferItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void addOffers(List<Offer> offers) {
            this.offers.addAll(offers);
        }

        public ArrayList<Offer> getOffers() {
            return this.offers;
        }

        /**
         * Returns null instead of throwing for an index outside 0 to size minus one, for example
         * index 0 on an empty list.
         */
        public Offer getOffer(int index) {
            if (index < 0 || index >= offers.size()) {
                return null;
            } else {
                return offers.get(index);
            }
        }

        @Override
        public int getCount() {
            return offers == null ? 0 : offers.size();
        }

        @Override
        public View createView(View parentView) {
            // Each view is a plain ImageView whose click listener reads the index bindView stores
            // in its tag, so one listener serves whatever position the view is later bound to.
            View v = new ImageView(parentView.getContext());
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            itemClickListener.onItemClick((int) tag);
                        }
                    }
                }
            });

            return v;
        }

        @Override
        public void bindView(View view, int index) {
            // The image loads only for an index inside the list, but the tag is set in every case,
            // so a click still reports that index.
            if (offers.size() > index) {
                Phenix.instance().load(offers.get(index).imageUrl)
                .into((ImageView) view);
            }
            view.setTag(index);
        }
    }
}
