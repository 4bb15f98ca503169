package app.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * Base of the app's list items, on AbstractFlexibleItem (FlexibleAdapter's list item as the app was built
 * against it), so that lists of AbstractFlexibleItem take them. Items build their holder from an inflater and parent
 * (createViewHolder(adapter, inflater, parent)); the adapter's own call is passed on to it.
 */
public abstract class BaseFlexibleItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {

    public abstract VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        ViewGroup parent = new FrameLayout(view.getContext());
        return createViewHolder(adapter, LayoutInflater.from(view.getContext()), parent);
    }
}
