/*
 * Shows a spacer row with the activity padding DX template when the per-adapter page cache can
 * create a renderer, and otherwise inflates a transparent divider layout. Unlike BaseDxItem, it
 * does not check the feature flag. Binding sends an empty JSON object to a DX holder and does
 * nothing to a native holder. Any two instances compare equal.
 */
package app.component.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import app.card.CardRenderer;
import app.card.event.EventSourceMatcher;
import app.card.event.ItemEvent;
import cargo.dx.config.DxConstants;
import cargo.dx.config.DxPageCache;
import cargo.dx.event2.DxSourceFilter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class TransparentDividerItem extends AbstractFlexibleItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {

        // A null renderer selects the native layout below.
        CardRenderer renderer = DxPageCache.Companion.getOrCreate(adapter).createDxManager(DxConstants.getActivityPaddingType());

        if(renderer != null){
            // The same two event matchers are registered as in BaseDxItem, so events from this
            // card are filtered the same way.
            renderer.registerMatcher(CargoDxEvent.class, new DxSourceFilter());
            renderer.registerMatcher(ItemEvent.class, new EventSourceMatcher());
            return FlexibleDxViewHolder.Companion.create(parent.getContext(), renderer, adapter);
        } else {
            // The native spacer receives no data, so its holder only wraps the inflated view.
            View view = inflater.inflate(R.layout.p_cargo_group_divider_item_transparent, parent, false);
            return new DividerViewHolder(view);
        }



    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

        // Only a DX holder is bound. It receives an empty JSON object because the spacer has no
        // content.
        if(holder instanceof FlexibleDxViewHolder){
            FlexibleDxViewHolder flexibleDxViewHolder = (FlexibleDxViewHolder)holder;
            flexibleDxViewHolder.bindData(new JSONObject(),position);
        }


    }

    @Override
    public boolean equals(Object o) {
        // Every TransparentDividerItem equals every other instance, so equality-based lookups
        // cannot tell them apart.
        if (o instanceof TransparentDividerItem) {
            return true;
        }

        return false;
    }

    /**
     * Holds no view references, because the native spacer is never updated after inflation.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
