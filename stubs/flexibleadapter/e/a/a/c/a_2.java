package e.a.a.c;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * Stand-in for FlexibleAdapter's item base under the shrunk name the app's items extend
 * (e.a.a.c.a_2, the library's AbstractFlexibleItem): a_6() gives the layout,
 * a(adapter, inflater, parent) builds the holder and a(adapter, holder, position, payloads) binds
 * it. The served library's calls are passed on to these.
 */
public abstract class a_2<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {

    public abstract int a_6();

    public abstract VH a(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    public abstract void a(FlexibleAdapter adapter, VH holder, int position, List payloads);

    @Override
    public int getLayoutRes() {
        return a_6();
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return a(adapter, LayoutInflater.from(view.getContext()), new FrameLayout(view.getContext()));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads) {
        a(adapter, holder, position, payloads);
    }
}
