/*
 * Builds a two-column grid of up to ten recommended offers followed by a full-width "no more"
 * footer. setup wires the RecyclerView, a GridLayoutManager and an OfferAdapter, whose constructor
 * subscribes to the recommendation repository at once. Each result replaces the offer list,
 * assigns the indices used in tracking strings and toggles emptyView. Card clicks and add-to-cart
 * taps report tracking events carrying an spm string built from the offer's index.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.RecommendRepository;
import com.alibaba.wireless.lst.page.detail.mvvm.ProductionSection;

import app.ui.EventTracker;
import app.offer.OfferViewHolder;
import app.offer.util.OfferIndexer;
import app.util2.CollectionUtils;
import app.offer.track.OfferDetailTracker;
import app.service3.ServiceManager;
import app.display.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class RecommendGridBinder {
    public RecyclerView recyclerView;
    public OfferAdapter adapter;
    public Context context;
    public View emptyView;

    public RecommendGridBinder setup(RecyclerView recyclerView, View view) {
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        // Lets an enclosing scroll container do the scrolling.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.emptyView = view;

        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        // The adapter is created only after emptyView is assigned, because its repository
        // callbacks touch emptyView.
        recyclerView.setAdapter(adapter = new OfferAdapter());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    // footer section spans the full row
                    case 1:
                        return 2;
                    // offer card
                    case 2:
                        return 1;
                    default:
                        // Not reached, since getItemViewType returns only 1 or 2.
                        return -1;
                }
            }
        });

        return this;
    }

    public class OfferAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        public List<Offer> offers;

        public OfferAdapter() {
            RecommendRepository.provide()
                    .getRecommendOffers()
                    .subscribe(new Subscriber<ArrayList<Offer>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // After an error the item count becomes 0, so the grid empties and
                            // emptyView is hidden.
                            offers = null;
                            emptyView.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(ArrayList<Offer> list) {
                            // Keeps at most ten offers; 15 results become the first 10 through a
                            // subList view of the list received.
                            offers = CollectionUtils.sizeOf(list) > 10 ? list.subList(0, 10) : list;
                            OfferIndexer.assignIndex(offers);
                            // Uses the untrimmed size, which is zero only when the trimmed list is
                            // too.
                            emptyView.setVisibility(CollectionUtils.sizeOf(list) == 0  ? View.GONE : View.VISIBLE);
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            int size = CollectionUtils.sizeOf(offers);
            // One extra item for the footer: 10 offers give 11 items, and 0 offers give none, so
            // no lone footer.
            return size == 0 ? 0 : size + 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 2) {
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_offer_grid_item, parent, false);
                view.setOnClickListener(this);
            } else {
                ProductionSection section = new ProductionSection(parent.getContext());
                section.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelOffset(R.dimen.product_section_height)));
                section.setTitle(parent.getResources().getString(R.string.scroll_no_more));
                view = section;
            }
            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (getItemViewType(position) == 2) {
                // The footer is last, so each card's position equals its offer's index in offers.
                Offer offer = offers.get(position);
                holder.itemView.setTag(offer);
                // The spm string ends with the index assigned by OfferIndexer and is read back in
                // onClick.
                holder.itemView.setTag(R.id.tag_spm, "a26eq.8275576.cainixihuan offer click." + String.valueOf(offer.__index__));
                holder.bind(offers.get(position), position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // the last item is the footer section, the rest are offers
            return position >= getItemCount() - 1 ? 1 : 2;
        }

        @Override
        public void onClick(View view) {
            // Only cards carry an offer tag; the footer has no click listener.
            if (view.getTag() != null) {
                Offer offer = (Offer) view.getTag();
                String spm = (String) view.getTag(R.id.tag_spm);
                // Tracker
                OfferDetailTracker.getInstance().trackGuessYouLikeOfferClick(view, offer, spm);
                EventTracker eventTracker = ServiceManager.get(EventTracker.class);
                eventTracker.trackEventDetails(view.getContext(), offer.getId(), null, spm);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final int viewType;
        public OfferViewHolder offerCard;
        public View leftLine;
        public View rightLine;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 2) {
                offerCard = new OfferViewHolder(itemView);
                leftLine = itemView.findViewById(R.id.vertical_line_left);
                rightLine = itemView.findViewById(R.id.vertical_line_right);
                // Card width is half the screen and height is width / 0.682; a 1080 px screen
                // gives 540 by 791.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = DimensionUtils.getScreenWidth(itemView.getContext()) / 2;
                layoutParams.height = (int)(layoutParams.width / 0.682f);
                itemView.setLayoutParams(layoutParams);
            }
        }

        public void bind(Offer offer, int position) {
            if (offerCard != null) {
                offerCard.bind(offer, "a26eq.8275576.cainixihuan_addtocart." + offer.__index__);
                // The listener is replaced on each bind, so a recycled card reports its current
                // offer.
                offerCard.setClickListener(new OfferViewHolder.OnAddCartListener() {
                    @Override
                    public void onAddCart(Offer offer, String spm) {
                        OfferDetailTracker.getInstance().trackGuessYouLikeAddToCart(itemView, offer, spm);
                    }
                });

                // Even positions (0, 2, 4) fill the first column and show the right divider; odd
                // positions show no divider, so one line separates the columns.
                boolean isRight = position % 2 == 0;
                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(isRight ? View.VISIBLE : View.GONE);
            }
        }
    }
}
