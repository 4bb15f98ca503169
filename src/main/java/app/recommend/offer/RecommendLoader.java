/*
 * Gives each OffersCallback one shared loader, kept in a static map, that forwards configuration
 * and load requests to a SearchParams built for that callback. Callers chain setters from
 * forCallback, then call load for the paged JSON feed or loadOffers for the older offer list.
 * release cancels the request in flight, drops the SearchParams and removes the map entry, after
 * which every call on that old loader does nothing.
 */
package app.recommend.offer;

import java.util.HashMap;
import java.util.Map;

public class RecommendLoader {
    /**
     * Holds a strong reference to each callback until release removes its entry.
     */
    public static Map<OffersCallback, RecommendLoader> loaders = new HashMap();
    public SearchParams loader = null;

    public RecommendLoader(OffersCallback offersCallback) {
        if (offersCallback != null) {
            this.loader = new SearchParams(offersCallback);
        }
    }

    public static RecommendLoader forCallback(OffersCallback offersCallback) {
        RecommendLoader recommendLoader = null;
        if (offersCallback != null) {
            recommendLoader = loaders.get(offersCallback);
        }
        // A null callback gets a fresh loader with no SearchParams on each call, stored under the
        // null key and replacing the previous one.
        if (recommendLoader == null) {
            recommendLoader = new RecommendLoader(offersCallback);
            loaders.put(offersCallback, recommendLoader);
        }
        return recommendLoader;
    }

    /**
     * Each setter does nothing once the loader has been released or was made for a null callback,
     * and returns this for chaining.
     */
    public RecommendLoader setTitle(String title) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.setTitle(title);
        }
        return this;
    }

    public RecommendLoader setBizTag(String bizTag) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.setBizTag(bizTag);
        }
        return this;
    }

    public RecommendLoader setScene(String scene) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.setScene(scene);
        }
        return this;
    }

    public RecommendLoader setChannel(String channel) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.setChannel(channel);
        }
        return this;
    }

    public RecommendLoader setExtraParams(String extraParams) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.setExtraParams(extraParams);
        }
        return this;
    }

    public RecommendLoader setPageSize(int pageSize) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.setPageSize(pageSize);
        }
        return this;
    }

    public void loadOffers(boolean cachedOnly) {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            if (cachedOnly) {
                searchParams.loadOffersCached(true);
            } else {
                searchParams.loadOffersCached(false);
            }
        }
    }

    public void load() {
        SearchParams searchParams = this.loader;
        if (searchParams != null) {
            searchParams.reload();
        }
    }

    /**
     * The map is left unchanged when no loader exists for the callback or its SearchParams is
     * already gone.
     */
    public static void release(OffersCallback offersCallback) {
        RecommendLoader recommendLoader = loaders.get(offersCallback);
        if (recommendLoader != null) {
            SearchParams searchParams = recommendLoader.loader;
            if (searchParams != null) {
                searchParams.cancelRequest();
                recommendLoader.loader = null;
                loaders.remove(offersCallback);
            }
        }
    }
}
