/*
 * Wraps the order entries reply. data holds one GetOrderEntriesResponseData and is null until it
 * is set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetOrderEntriesResponse extends BaseOutDo {
    public GetOrderEntriesResponseData data;

    public void setData(GetOrderEntriesResponseData data) {
        this.data = data;
    }
    public GetOrderEntriesResponseData getData() {
        return this.data;
    }
}
