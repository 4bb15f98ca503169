package com.taobao.taolive.sdk.business.comment;

import mtopsdk.mtop.domain.BaseOutDo;

public class TBLiveCommentResponse extends BaseOutDo {
    public TBLiveCommentResponseData data;

    @Override
    public TBLiveCommentResponseData getData() {
        return data;
    }

    public void setData(TBLiveCommentResponseData data) {
        this.data = data;
    }
}
