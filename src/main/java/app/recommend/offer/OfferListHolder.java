/*
 * Wraps a list of adapter items in one public field, storing the given reference directly.
 */
package app.recommend.offer;

import java.util.List;
import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OfferListHolder {
    public List<AbstractFlexibleItem> offers;

    public OfferListHolder(List<AbstractFlexibleItem> list) {
        this.offers = list;
    }
}
