/*
 * fastjson target for the detail reply; GetDetailLoader emits data, whose model is the parsed
 * Offer, and turns a null data into NO_DATA.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.lst.page.sku.model.Offer;

@Pojo
public class GetDetailResponse {
    public Model data;

    @Pojo
    public static class Model {
        public Offer model;
        public String errorCode;
        public String errorMsg;
    }
}
