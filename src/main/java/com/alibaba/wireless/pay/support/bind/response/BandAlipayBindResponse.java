package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response wrapper for binding an Alipay account; its payload is exposed through the getData override.
 */
public class BandAlipayBindResponse extends BaseOutDo {

    public BandAlipayBindResponseData data;

    public void setData(BandAlipayBindResponseData data) {
        this.data = data;
    }

    @Override
    public BandAlipayBindResponseData getData() {
        return this.data;
    }
}
