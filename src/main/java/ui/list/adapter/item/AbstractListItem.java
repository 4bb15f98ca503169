package ui.list.adapter.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * A list row that heads a section of the list. It builds its holder from an inflater and parent
 * (createViewHolder(adapter, inflater, parent)); the adapter's own call is passed on to it.
 */
public abstract class AbstractListItem<VH extends FlexibleViewHolder> extends AbstractHeaderItem<VH> {

    public abstract VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        ViewGroup parent = new FrameLayout(view.getContext());
        return createViewHolder(adapter, LayoutInflater.from(view.getContext()), parent);
    }
}
