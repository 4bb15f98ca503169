/*
 * Receives a whole item list, through init for a fresh display or update for later changes.
 */
package d.c.f.f0.i.track;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public interface ItemListView{
    void init(List<AbstractFlexibleItem> items);
    void update(List<AbstractFlexibleItem> items);

}
