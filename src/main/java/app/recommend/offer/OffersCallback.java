package app.recommend.offer;

import java.util.List;

/**
 * Results arrive on the main thread; the boolean is true when the list is the cached copy.
 */
public interface OffersCallback {
    void onOffersLoaded(List<e.a.a.c.a_2> list, boolean fromCache);

    void onOffersLoadedFailed(Throwable th);
}
