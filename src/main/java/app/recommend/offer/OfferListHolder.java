package app.recommend.offer;

import java.util.List;

/**
 * Wraps a list of built recommendation rows without copying it.
 */
public class OfferListHolder {
    public List<e.a.a.c.a_2> offers;

    public OfferListHolder(List<e.a.a.c.a_2> list) {
        this.offers = list;
    }
}
