/*
 * Closing row for the group of unavailable cargo items, whose only control is a clear button.
 * Tapping it publishes a new EmptyState on the global EventBus2 subject and leaves the clearing to
 * subscribers, since the item keeps no state of its own.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;

import app.cargo.freight.Titled;
import app.cargo.model.EmptyState;
import app.event2.EventBus2;
import app.util3.ScreenUtil2;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoUnavailGroupEnd extends BaseFlexibleItem<CargoUnavailGroupEnd.ViewHolder> implements Titled {


    /**
     * Any two CargoUnavailGroupEnd instances are equal, so the adapter treats every such footer as
     * the same item.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        return o instanceof CargoUnavailGroupEnd;
    }



    public static class ViewHolder extends FlexibleViewHolder {

        public TextView clearView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            clearView = (TextView) view.findViewById(R.id.p_cargo_unavail_group_clear);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_unvail_group_end;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The orange-outlined, rounded background and the click listener are rebuilt on every
        // bind.
        GradientDrawable dr=new GradientDrawable();
        dr.setStroke(1, 0xFFFF5000);
        dr.setCornerRadius(ScreenUtil2.dpToPx(2));
        holder.clearView.setBackgroundDrawable(dr);
        holder.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus2.globalPublishSubject(EmptyState.class).onNext(new EmptyState());
            }
        });
    }

    /**
     * Returns the fixed title "-1" for this footer, not an itemId as CargoItem does.
     */
    @Override
    public String getTitle() {
        return "-1";
    }
}
