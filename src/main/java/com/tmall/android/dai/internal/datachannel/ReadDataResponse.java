package com.tmall.android.dai.internal.datachannel;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the read-data and upload endpoints.
 */
public class ReadDataResponse extends BaseOutDo {
    private Map<String, Object> data;

    @Override
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
