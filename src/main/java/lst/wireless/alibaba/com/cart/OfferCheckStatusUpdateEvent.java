/*
 * Event pairing one checked flag with a list of offers, sent whole to web pages.
 */
package lst.wireless.alibaba.com.cart;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class OfferCheckStatusUpdateEvent {
    public boolean checked;
    public List<OfferIdCount> offers;
}
