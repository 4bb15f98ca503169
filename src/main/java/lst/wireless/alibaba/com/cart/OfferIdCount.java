/*
 * Offer id with a quantity, a priority and a nullable checked flag. Equality uses id and quantity,
 * while ordering uses priority alone.
 */
package lst.wireless.alibaba.com.cart;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class OfferIdCount implements Comparable<OfferIdCount> {
    public String offerId;
    public int quantity;
    public int priority;
    public Boolean checked;

    public OfferIdCount() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Priority and checked are ignored here, so two entries for the same offer with equal
        // quantities are equal even if their priorities differ.
        if (o == null || OfferIdCount.class != o.getClass()) return false;
        OfferIdCount that = (OfferIdCount) o;
        return quantity == that.quantity &&
                TextUtils.equals(offerId, that.offerId);
    }

    public OfferIdCount(String offerId, int quantity, int priority) {
        this.offerId = offerId;
        this.quantity = quantity;
        this.priority = priority;
    }

    @Override
    public int compareTo(OfferIdCount o) {
        if (o == null) {
            // A null argument compares as larger, so it sorts after this entry.
            return -1;
        }
        if (priority == o.priority) {
            return 0;
        }
        // Example: priority 3 against 1 gives 1, so ascending sorts put higher priorities later.
        return priority >= o.priority ? 1 : -1;
    }
}
