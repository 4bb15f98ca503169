/*
 * Stand-in for e.a.a.c.f_2, the shrunk name of FlexibleAdapter's list item interface (IFlexible) as
 * the app was built against it; every e.a.a.c.a_2 item is one.
 */
package e.a.a.c;

import eu.davidea.flexibleadapter.items.IFlexible;

public interface f_2<VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder> extends IFlexible<VH> {
}
