/*
 * Event describing an offer count refresh. Each constructor sets only some fields and leaves the
 * rest at their declared defaults.
 */
package lst.wireless.alibaba.com.cart;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class OfferCountRefreshEvent {
    /**
     * Unless a constructor overrides them, sourceFrom stays "native" and all three flags stay
     * false.
     */
    public boolean refresh = false;
    public String sourceFrom = "native";
    public boolean delta = false;
    public boolean overWrittenLocalCache = false;
    /**
     * No constructor sets activityId, so callers must assign it directly.
     */
    public String activityId;
    public List<OfferIdCount> offerIdCounts;

    public OfferCountRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public OfferCountRefreshEvent(boolean refresh, String sourceFrom, boolean delta, boolean overWrittenLocalCache, List<OfferIdCount> offerIdCounts) {
        this.refresh = refresh;
        this.sourceFrom = sourceFrom;
        this.delta = delta;
        this.overWrittenLocalCache = overWrittenLocalCache;
        this.offerIdCounts = offerIdCounts;
    }

    /**
     * Keeps refresh, delta and overWrittenLocalCache false and sourceFrom "native".
     */
    public OfferCountRefreshEvent(List<OfferIdCount> offerIdCounts) {
        this.offerIdCounts = offerIdCounts;
    }

    public OfferCountRefreshEvent(boolean delta, boolean overWrittenLocalCache, List<OfferIdCount> offerIdCounts) {
        this.delta = delta;
        this.overWrittenLocalCache = overWrittenLocalCache;
        this.offerIdCounts = offerIdCounts;
    }
}
