/*
 * View callbacks for an offer list: appending items, and showing errors or tips.
 */
package app.sku.view;

import java.util.Collection;

public interface OfferListView {
    void onOffersAdded(Collection<Object> list);

    void showError(String str);

    void showTip(String str);
}
