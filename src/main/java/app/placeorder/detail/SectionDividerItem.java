/*
 * Supplies a divider row for a FlexibleAdapter list: it inflates a fixed layout, binds nothing,
 * and compares by identity so each instance is a separate entry.
 */
package app.placeorder.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;

import java.util.List;

public class SectionDividerItem extends BaseFlexibleItem {

    @Override
    public int getLayoutRes() {
        return R.layout.layout_section_divider;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(getLayoutRes(), parent, false);
        // An empty anonymous subclass is enough, because the holder only needs to carry the
        // inflated view; nothing is looked up or bound later.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    /**
     * Nothing to bind: the inflated layout alone defines the divider.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    @Override
    public boolean equals(Object object) {
        return object == this;
    }
}
