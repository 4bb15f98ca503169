/*
 * Wraps the dummy order send reply. data is a SendOrderResponseData, the same type
 * SendOfflineOrderResponse holds, and is null until set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class SendDummyOrderResponse extends BaseOutDo {
    public SendOrderResponseData data;

    public void setData(SendOrderResponseData data) {
        this.data = data;
    }
    public SendOrderResponseData getData() {
        return this.data;
    }
}
