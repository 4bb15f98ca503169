/*
 * A data-free list row that only inflates the no-offer layout, so binding does nothing and its
 * FlexibleViewHolder subclass just holds the inflated view. ShelfPresenter puts one at the head of
 * the recommendation list.
 */
package shelf.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.barcodecargo.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class NoOfferItem extends AbstractFlexibleItem {
    @Override
    public int getLayoutRes() {
        return R.layout.layout_shelf_no_offer_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated without attaching it to parent, since the RecyclerView attaches it
        // itself.
        return new NoOfferViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public class NoOfferViewHolder extends FlexibleViewHolder {

        public NoOfferViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
