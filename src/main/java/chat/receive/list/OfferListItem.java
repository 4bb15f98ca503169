/*
 * Turns one received offer-list chat message into a single row that shows its offers in a
 * horizontally scrolling inner list. The constructor wraps each offer in an OfferItem, appends a
 * MoreItem when the model carries more-info, and builds one FlexibleAdapter over that list. Each
 * bind attaches that prebuilt adapter, with a fresh horizontal layout manager, to the RecyclerView
 * the holder looks up in the inflated layout.
 */
package chat.receive.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.items.BaseFlexibleItem;
import app.util2.CollectionUtils;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.OfferListMessageModel;
import com.alibaba.wireless.lst.page.chat.view.MoreItem;
import com.alibaba.wireless.lst.page.chat.view.OfferItem;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OfferListItem extends BaseFlexibleItem<OfferListItem.OfferListHolder> {

    /**
     * Created eagerly, so it is empty rather than null when the constructor returns early.
     */
    public List<AbstractFlexibleItem> items = new ArrayList<>();

    public List<Offer> offers;

    public OfferListMessageModel model;

    public OfferListMessageModel.MoreInfo moreInfo;

    public FlexibleAdapter<AbstractFlexibleItem> adapter;

    public OfferListItem(OfferListMessageModel model) {
        this.model = model;

        // A null model or an empty offer list stops here, leaving offers, moreInfo and adapter
        // null.
        if(this.model == null
                || CollectionUtils.isEmptyCollection(this.model.offerList)) {
            return;
        }

        offers = this.model.offerList;

        // Offers keep their list order; with three offers and moreInfo present, items ends as
        // three OfferItems followed by one MoreItem.
        for (int i = 0, size = offers.size(); i < size; i++) {
            OfferItem item = new OfferItem(offers.get(i));
            items.add(item);
        }

        moreInfo = this.model.moreInfo;
        if(moreInfo != null) {
            items.add(new MoreItem(moreInfo));
        }

        // The adapter is made once per message item and reused on every bind, so whichever
        // recycled holder binds this item shows this message's inner list.
        adapter = new FlexibleAdapter<>(items);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_offer_list;
    }

    @Override
    public OfferListHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new OfferListHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OfferListHolder mHolder, int position, List payloads) {

        if(mHolder == null && model == null) {
            return;
        }

        // Horizontal and not reversed, so the offers run left to right with any More entry at the
        // end.
        LinearLayoutManager ll = new LinearLayoutManager(mHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        OfferListHolder.getRecyclerView(mHolder).setLayoutManager(ll);
        OfferListHolder.getRecyclerView(mHolder).setAdapter(this.adapter);

    }

    public static class OfferListHolder extends FlexibleViewHolder {

        public final RecyclerView recyclerView;

        public OfferListHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            recyclerView = (RecyclerView) view.findViewById(R.id.rv_receive_offer_list);
        }

        public static RecyclerView getRecyclerView(OfferListHolder holder) {
            return holder.recyclerView;
        }

    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, so two items built from the same model still count as different.
        return o == this;
    }
}
