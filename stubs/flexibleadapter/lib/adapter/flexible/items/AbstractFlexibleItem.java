/*
 * Stand-in for lib.adapter.flexible.items.AbstractFlexibleItem, FlexibleAdapter 5.0's abstract list
 * item under the package the app's build moved it to: items give getLayoutId() and make and bind
 * their holders with createViewHolder(adapter, inflater, parent) and bindViewHolder(adapter, holder,
 * position, payloads). It is the shrunk item e.a.a.c.a_2 under that name, so the same lists hold both.
 */
package lib.adapter.flexible.items;

import androidx.recyclerview.widget.RecyclerView;

import e.a.a.c.a_2;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> extends a_2<VH> {
}
