package app.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

/**
 * Base of the app's list items that sit under a header. Like BaseFlexibleItem, items build their
 * holder from an inflater and parent (createViewHolder(adapter, inflater, parent)); the adapter's
 * own call is passed on to it.
 */
public abstract class BaseSectionableItem<VH extends RecyclerView.ViewHolder, H extends IHeader> extends AbstractSectionableItem<VH, H> {

    public BaseSectionableItem(H header) {
        super(header);
    }

    public abstract VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        ViewGroup parent = new FrameLayout(view.getContext());
        return createViewHolder(adapter, LayoutInflater.from(view.getContext()), parent);
    }
}
