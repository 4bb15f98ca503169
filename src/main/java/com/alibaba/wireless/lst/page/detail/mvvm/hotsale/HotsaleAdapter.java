/*
 * Shows a list of offers as cards with an image, title and price. setOffers swaps in a new list
 * and redraws every row. Each holder fills its views from one offer and stores that offer as the
 * item view's tag. On a tap it reads the tag back and reports a details event for the offer's id,
 * so a click always refers to the offer last bound to that row.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.hotsale;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;

import app.ui.EventTracker;
import app.util2.CollectionUtils;
import app.display.DimensionUtils;
import app.gallery2.PlaceholderCache;
import app.service3.ServiceManager;
import app.util3.SpannableBuilder;

import java.util.List;

public class HotsaleAdapter extends RecyclerView.Adapter<HotsaleAdapter.HotsaleHolder> {

    public List<Offer> offers;

    /**
     * The list is kept as given. notifyDataSetChanged rebinds every visible row, because no finer
     * change information is recorded.
     */
    public void setOffers(List<Offer> offers) {
        this.offers = offers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeOf(offers);
    }

    @Override
    public HotsaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hotsale_item, parent, false);
        return new HotsaleHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HotsaleHolder holder, int position) {
        // bind returns early for a null entry, so that row keeps whatever it showed before.
        holder.bind(offers.get(position));
    }

    public static class HotsaleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final LstImageView picView;
        public final TextView titleView;
        public final TextView priceView;

        public HotsaleHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.image_pic);
            titleView = itemView.findViewById(R.id.text_title);
            priceView = itemView.findViewById(R.id.text_price);

            // One listener per holder is set up at creation. The clicked offer comes from the view
            // tag, not from the adapter position.
            itemView.setOnClickListener(this);
        }

        public void bind(Offer offer) {
            if (null == offer) {
                return;
            }
            // Empty fields clear the recycled view's earlier text or image.
            if (!TextUtils.isEmpty(offer.simpleSubject)) {
                titleView.setText(offer.simpleSubject);
            } else {
                titleView.setText("");
            }
            if (!TextUtils.isEmpty(offer.price)) {
                priceView.setText(buildPriceText(itemView.getContext(), offer.price, offer.unit));
            } else {
                priceView.setText("");
            }
            if (!TextUtils.isEmpty(offer.picUrl)) {
                // A placeholder sized to 100dp is set on the image view before the image URL.
                picView.setPlaceHoldForeground(PlaceholderCache.getInstance().getSizedPlaceholder(picView.getContext(), DimensionUtils.dpToPx(picView.getContext(), 100.0F)));
                picView.setImageUrl(offer.picUrl);
            } else {
                // A null URL clears the image left over from the row's previous offer.
                picView.setImageUrl(null);
            }
            // onClick depends on this tag, so it is set on every bind to match the offer now
            // shown.
            itemView.setTag(offer);
        }

        @Override
        public void onClick(View v) {
            Offer offer = (Offer) v.getTag();
            if (null == offer) {
                return;
            }

            // Offers with an empty id produce no event.
            if (!TextUtils.isEmpty(offer.id)) {
                ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(), offer.id, null, null);
            }
        }

        /**
         * Builds "¥" plus the price, then "/" plus the unit, each with its own text appearance.
         * For example, price "12.5" and unit "box" give "¥12.5/box", while an empty unit gives
         * "¥12.5".
         */
        public final CharSequence buildPriceText(Context context, String price, String unit) {
            SpannableBuilder builder = new SpannableBuilder();
            builder.append("¥" + price, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text10_LstRed));
            // An empty unit adds no suffix.
            if (!TextUtils.isEmpty(unit)) {
                builder.append("/" + unit, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text10_Color6B));
            }
            return builder.build();
        }
    }
}
