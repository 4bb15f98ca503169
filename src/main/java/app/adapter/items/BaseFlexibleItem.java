package app.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import e.a.a.c.a_2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * Base of the app's list items, on the shrunk item a_2 (FlexibleAdapter's AbstractFlexibleItem as the app was built
 * against it), so that lists of a_2 take them. Items build their holder from an inflater and parent
 * (createViewHolder(adapter, inflater, parent)); the adapter's own call is passed on to it.
 */
public abstract class BaseFlexibleItem<VH extends RecyclerView.ViewHolder> extends a_2<VH> {

    public abstract VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        ViewGroup parent = new FrameLayout(view.getContext());
        return createViewHolder(adapter, LayoutInflater.from(view.getContext()), parent);
    }
}
