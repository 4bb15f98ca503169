/*
 * Shows a horizontal strip of the offers in a combined offer. The strip stays hidden until bound
 * data has at least one offer. The adapter puts a connector view between each pair of offer items,
 * and tapping an item sends a tracking event with that offer's id. The attach-state callbacks do
 * nothing.
 */
package app.detail.spec;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CombineOffer;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.recycler.RecyclerViewBuilder;
import app.service3.ServiceManager;
import app.ui.EventTracker;
import app.util2.CollectionUtils;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.display.DimensionUtils;

import java.util.ArrayList;

/**
 * container, recyclerView and adapter are only assigned in createView, so calling bindView first
 * would throw a NullPointerException.
 */
public class CombineOfferComponent implements ComponentViewFactory<OfferDetail>, View.OnAttachStateChangeListener {
    public View container;
    public RecyclerView recyclerView;
    public CombineAdapter adapter;

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        container = LayoutInflater.from(context).inflate(R.layout.layout_combine_view, null);
        // The container starts hidden so an empty strip never flashes before bindView has checked
        // the data.
        container.setVisibility(View.GONE);
        recyclerView = (RecyclerView) container.findViewById(R.id.combine_list);
        adapter = new CombineAdapter();
        RecyclerViewBuilder builder = new RecyclerViewBuilder(recyclerView);
        builder.setOrientation2(LinearLayoutManager.HORIZONTAL);
        builder.setAdapter(adapter);
        builder.build();
        return container;
    }

    @Override
    public void bindView(View view, OfferDetail offerDetail) {
        // Hiding again in this branch matters on rebind: if a later OfferDetail has no combined
        // offers, the previously shown strip disappears.
        if (offerDetail.combineOffer == null ||
                CollectionUtils.sizeOf(offerDetail.combineOffer.offers) <= 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            adapter.setOffers(offerDetail.combineOffer.offers);
        }
    }

    @Override
    public void unbindView(View view, OfferDetail offerDetail) {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // do nothing
    }

    /**
     * Positions alternate between offers and connectors, always starting and ending with an offer.
     */
    public static class CombineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final static int VIEW_TYPE_ITEM = 1;
        private final static int VIEW_TYPE_CONNECTOR = 3;

        public ArrayList<CombineOffer.Offer> offers;

        public void setOffers(ArrayList<CombineOffer.Offer> offers) {
            this.offers = offers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int size = CollectionUtils.sizeOf(offers);
            // Each offer takes one slot and each gap between offers takes one more. For example, 3
            // offers give 3 + 2 = 5 positions: item, connector, item, connector, item. With no
            // offers the count is 0 instead of -1.
            return size + (size > 0 ? size - 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions are offers and odd positions are connectors, which matches the count
            // formula above.
            return position % 2 == 0 ? VIEW_TYPE_ITEM : VIEW_TYPE_CONNECTOR;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Connector holders have nothing to bind, so only item positions are handled.
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                ((CombineItemViewHolder)(holder)).bindOffer(getOffer(position));
                // The first item gets 12dp of left padding and the last item gets 12dp of right
                // padding. Every other item is reset to 0 because holders are recycled. With 3
                // offers, position 0 gets the left edge and position 4 the right. A single offer
                // at position 0 gets both.
                holder.itemView.setPadding(
                        position == 0 ? DimensionUtils.dpToPx(holder.itemView.getContext(), 12.0F) : 0,
                        0,
                        position == getItemCount() - 1 ? DimensionUtils.dpToPx(holder.itemView.getContext(), 12.0F) : 0,
                        0);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_combine_item, parent, false);
                return new CombineItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_combine_connector, parent, false);
                return new ConnectorViewHolder(view);
            }
        }

        public final CombineOffer.Offer getOffer(int position) {
            // Connector positions have no offer, so they return null.
            if(getItemViewType(position) != VIEW_TYPE_ITEM) {
                return null;
            }
            // Even positions map back to list indices by halving, so position 4 reads offers[2].
            return offers.get(position / 2);
        }
    }

    public static class CombineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LstImageView offerImage;
        public TextView quantityText;

        public CombineItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            offerImage = (LstImageView) itemView.findViewById(R.id.image);
            quantityText = (TextView) itemView.findViewById(R.id.quantity);
        }

        public void bindOffer(CombineOffer.Offer offer) {
            offerImage.setImageUrl(offer.offerImage);
            if (!TextUtils.isEmpty(offer.unit)) {
                // Quantity text is set only when a unit exists; otherwise it is cleared.
                quantityText.setText(offer.combineQuantity + offer.unit);
            } else {
                quantityText.setText("");
            }
            // The offer id is stored on the item view so onClick can read it back as a String
            // without holding a reference to the offer.
            itemView.setTag(offer.offerId);
        }

        @Override
        public void onClick(View v) {
            // Sends a click event carrying the tapped offer's id, taken from the view tag set in
            // bindOffer.
            ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(), (String) v.getTag(), null, null);
        }
    }

    /**
     * Connectors only show their static layout and keep no state.
     */
    public static class ConnectorViewHolder extends RecyclerView.ViewHolder {
        public ConnectorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
