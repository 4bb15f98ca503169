package com.tmall.android.dai.internal.config;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the config endpoint.
 */
public class MtopConfigResponse extends BaseOutDo {
    private MtopConfigResponseData data;

    @Override
    public MtopConfigResponseData getData() {
        return data;
    }

    public void setData(MtopConfigResponseData data) {
        this.data = data;
    }
}
