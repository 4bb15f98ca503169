/*
 * Stand-in for lib.adapter.flexible.items.AbstractFlexibleItem, FlexibleAdapter's abstract list item
 * under the package the app's build moved it to: getLayoutRes() gives the row layout,
 * createViewHolder(adapter, inflater, parent) makes the view holder and bindViewHolder(adapter,
 * holder, position, payloads) binds it; items written against FlexibleAdapter 5.0's names give
 * getLayoutId() instead of getLayoutRes(). Here it sits on the served FlexibleAdapter's
 * AbstractFlexibleItem, whose adapter calls getLayoutRes/createViewHolder/bindViewHolder.
 */
package lib.adapter.flexible.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder>
        extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<VH> {

    /** The row's layout resource (FlexibleAdapter 5.0's name for getLayoutRes()). */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId();
    }

    /** Makes the row's view holder (FlexibleAdapter 5.0's way: the item inflates its own row). */
    public VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " makes no view holder");
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The adapter inflated the row already; the item inflates its own into the row's parent.
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : new FrameLayout(view.getContext());
        return createViewHolder(adapter, LayoutInflater.from(view.getContext()), parent);
    }

    /** Binds the row (nothing by default). */
    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads) {
    }
}
