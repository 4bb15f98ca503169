/*
 * Response wrapper for the auth-sign call. getData is overridden to return the typed data field
 * that setData fills, so callers need no cast.
 */
package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class AlipaySignServiceAuthSignResponse extends BaseOutDo {

    public AlipaySignServiceAuthSignResponseData data;

    public void setData(AlipaySignServiceAuthSignResponseData data) {
        this.data = data;
    }

    @Override
    public AlipaySignServiceAuthSignResponseData getData() {
        return this.data;
    }
}
