package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response wrapper for the Alipay account query; its payload is exposed through the getData override.
 */
public class FindMemberByUserIdResponse extends BaseOutDo {

    public FindMemberByUserIdResponseData data;

    public void setData(FindMemberByUserIdResponseData data) {
        this.data = data;
    }

    @Override
    public FindMemberByUserIdResponseData getData() {
        return this.data;
    }
}
