/*
 * Callback for an offer-detail load, receiving either the loaded detail or the error.
 */
package app.offer.track;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

public interface DetailCallback {

    void onDetailsLoaded(final OfferDetail detail);

    void onDetailError(final Throwable error);

}
