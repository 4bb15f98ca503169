package com.alibaba.wireless.pay.support.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response wrapper for the sign and pay calls; its payload is exposed through the getData override.
 */
public class MTopAlipaySignResponse extends BaseOutDo {

    public MTopAlipaySignResponseData data;

    public void setData(MTopAlipaySignResponseData data) {
        this.data = data;
    }

    @Override
    public MTopAlipaySignResponseData getData() {
        return this.data;
    }
}
