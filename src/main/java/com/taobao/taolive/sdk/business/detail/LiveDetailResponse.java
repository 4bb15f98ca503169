package com.taobao.taolive.sdk.business.detail;

import com.taobao.taolive.sdk.model.common.VideoInfo;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer to the live detail request: the room's video info. */
public class LiveDetailResponse extends BaseOutDo {
    public VideoInfo data;

    @Override
    public VideoInfo getData() {
        return data;
    }

    public void setData(VideoInfo data) {
        this.data = data;
    }
}
