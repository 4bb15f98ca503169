/*
 * A list item that carries no data and only inflates a fixed divider layout. Binding does nothing,
 * and its holder passes the view and adapter straight to the base holder.
 */
package app.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.widget.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class GroupDividerItem extends AbstractFlexibleItem<GroupDividerItem.DividerViewHolder> {
    @Override
    public boolean equals(Object o) {
        // Equality is by identity only, so two divider instances never compare equal and each is a
        // separate item to the adapter.
        if (o == this) return true;
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_group_divider;
    }

    @Override
    public DividerViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(getLayoutRes(), parent, false);
        return new DividerViewHolder(rootView, adapter);
    }

    /**
     * Nothing to bind, because the inflated layout is static.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DividerViewHolder holder, int position, List payloads) {

    }

    public static class DividerViewHolder extends FlexibleViewHolder {

        public DividerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }
}
