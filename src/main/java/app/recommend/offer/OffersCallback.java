/*
 * Receives built recommendation rows, flagged when replayed from cache, or the error that ended a
 * request.
 */
package app.recommend.offer;

import java.util.List;
import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface OffersCallback {
    void onOffersLoaded(List<AbstractFlexibleItem> list, boolean fromCache);

    void onOffersLoadedFailed(Throwable th);
}
