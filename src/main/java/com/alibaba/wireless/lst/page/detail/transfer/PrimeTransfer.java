/*
 * Turns the offer's prime model into icon-and-text data for a detail-page component, or null when
 * the offer has no prime model.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

import app.detail.spec.IconTextSubComponent.IconTextData;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class PrimeTransfer implements ComponentDataTransfer<OfferDetail, IconTextData> {

    @Override
    public IconTextData transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        if (offerDetail.primeModel == null) {
            return null;
        }
        // The title, desc and logo map straight across, and the prime jump url is stored in spm.
        IconTextData data = new IconTextData();
        data.title = offerDetail.primeModel.title;
        data.desc = offerDetail.primeModel.desc;
        data.spm = offerDetail.primeModel.jumpUrl;
        data.iconUrl = offerDetail.primeModel.logoImage;
        data.offerId = offerDetail.offerId;
        return data;
    }
}
