/*
 * Defines the offer detail contract: the Presenter loads by offer id and can unsubscribe, the
 * Model emits the OfferDetail, and the View receives either the detail or the error.
 */
package com.alibaba.wireless.lst.page.detail;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import rx.Observable;

public class DetailContract {
    public interface Presenter {

        void loadDetail(String offerId);

        void unsubscribe();
    }

    public interface View {

        void onDetailsLoaded(OfferDetail offerDetail);

        void onDetailError(Throwable e);
    }

    public interface Model {
        Observable<OfferDetail> getOfferDetail(String offerId);
    }
}
