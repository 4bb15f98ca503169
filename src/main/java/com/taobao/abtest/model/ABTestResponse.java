package com.taobao.abtest.model;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer with all the A/B tests of this user.
 */
public class ABTestResponse extends BaseOutDo {
    private ABTestResponseData data;

    @Override
    public ABTestResponseData getData() {
        return data;
    }

    public void setData(ABTestResponseData data) {
        this.data = data;
    }

    public static class ABTestResponseData {
        public List<ABTestDataItem> result;
    }
}
