/*
 * Turns the offer's brand info into icon-and-text data for a detail-page component, and returns
 * null when the offer has no brand info.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

import app.detail.spec.IconTextSubComponent.IconTextData;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class BrandSiteTransfer implements ComponentDataTransfer<OfferDetail, IconTextData> {

    @Override
    public IconTextData transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        if (offerDetail.brandInfoModel == null) {
            return null;
        }
        // The brand name and description become the title and desc, and the logo becomes the icon
        // url; the all-offers jump url is stored in spm.
        IconTextData data = new IconTextData();
        data.title = offerDetail.brandInfoModel.name;
        data.desc = offerDetail.brandInfoModel.desc;
        data.spm = offerDetail.brandInfoModel.allOfferJumpUrl;
        data.iconUrl = offerDetail.brandInfoModel.logoImage;
        data.offerId = offerDetail.offerId;
        return data;
    }
}
