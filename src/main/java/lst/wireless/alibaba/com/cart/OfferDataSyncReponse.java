/*
 * Response body of the offer query, wrapping the cart's offer id and count list.
 */
package lst.wireless.alibaba.com.cart;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class OfferDataSyncReponse {
    @Keep
    public static class Model {
        public List<OfferIdCount> cartOffers;
    }

    public Model model;
}
