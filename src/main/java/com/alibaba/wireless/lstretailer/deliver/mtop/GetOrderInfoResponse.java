package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Wrapper for the order summary. data stays null until it is set.
 */
public class GetOrderInfoResponse extends BaseOutDo {
    public GetOrderInfoResponseData data;

    public void setData(GetOrderInfoResponseData data) {
        this.data = data;
    }

    public GetOrderInfoResponseData getData() {
        return this.data;
    }
}
