/*
 * Turns the offer's task info into icon-and-text data for a detail-page component, or null when
 * the offer has no task info.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

import app.detail.spec.IconTextSubComponent.IconTextData;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class PromotionTaskTransfer implements ComponentDataTransfer<OfferDetail, IconTextData> {

    @Override
    public IconTextData transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        if (offerDetail.taskInfo == null) {
            return null;
        }
        // The subtitle becomes desc and the task link url is stored in spm, alongside the title,
        // logo and offer id.
        IconTextData data = new IconTextData();
        data.title = offerDetail.taskInfo.title;
        data.desc = offerDetail.taskInfo.subtitle;
        data.spm = offerDetail.taskInfo.linkUrl;
        data.iconUrl = offerDetail.taskInfo.logoImage;
        data.offerId = offerDetail.offerId;
        return data;
    }
}
