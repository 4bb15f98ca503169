/*
 * fastjson target for the add-cargo reply; AddCargoLoader emits data and reports a null data as
 * NO_DATA.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddCargoResponse implements IMTOPDataObject {
    public Model data;

    @Pojo
    public static class Model {
        public JSONObject headers;
        public String model;
        public String errorCode;
        public String errorMsg;
        public String httpStatusCode;
    }
}
