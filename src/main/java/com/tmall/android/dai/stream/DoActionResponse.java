/*
 * Response wrapper for the doAction request; the mtop layer fills data, which StreamListener reads
 * through getData.
 */
package com.tmall.android.dai.stream;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoActionResponse extends BaseOutDo {

    public DoActionResponseData data;

    public void setData(DoActionResponseData doActionResponseData) {
        this.data = doActionResponseData;
    }

    @Override
    public DoActionResponseData getData() {
        return this.data;
    }
}
