/*
 * A list item that only draws a group divider. It inflates the divider layout into a holder with
 * no fields, and binding does nothing because the layout carries no data.
 */
package app.trade.order.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class GroupDividerItem extends AbstractFlexibleItem<GroupDividerItem.GroupDividerViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.layout_group_divider;
    }

    @Override
    public GroupDividerViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupDividerViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * There is nothing to bind, so the inflated layout is shown as it is.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GroupDividerViewHolder holder, int position, List payloads) {

    }

    /**
     * Uses identity equality, so each divider instance counts as a distinct item even when every
     * divider looks the same.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class GroupDividerViewHolder extends FlexibleViewHolder {

        public GroupDividerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
