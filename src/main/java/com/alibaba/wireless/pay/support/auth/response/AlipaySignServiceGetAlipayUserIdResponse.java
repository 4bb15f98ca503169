/*
 * Response wrapper for the Alipay account id call. getData is overridden to return the typed data
 * field set through setData, so callers get typed data without a cast.
 */
package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class AlipaySignServiceGetAlipayUserIdResponse extends BaseOutDo {

    public AlipaySignServiceGetAlipayUserIdResponseData data;

    public void setData(AlipaySignServiceGetAlipayUserIdResponseData data) {
        this.data = data;
    }

    @Override
    public AlipaySignServiceGetAlipayUserIdResponseData getData() {
        return this.data;
    }
}
