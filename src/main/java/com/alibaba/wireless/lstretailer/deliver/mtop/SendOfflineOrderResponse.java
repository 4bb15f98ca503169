/*
 * Wraps the offline order send reply. data holds a SendOrderResponseData, the same type as in the
 * dummy send reply, and is null until set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class SendOfflineOrderResponse extends BaseOutDo {
    public SendOrderResponseData data;

    public void setData(SendOrderResponseData data) {
        this.data = data;
    }
    public SendOrderResponseData getData() {
        return this.data;
    }
}
