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

    /**
     * The answer failed unless its first ret code starts with SUCCESS.
     */
    public boolean isFail() {
        String[] ret = getRet();
        return ret == null || ret.length == 0 || ret[0] == null || !ret[0].startsWith("SUCCESS");
    }
}
