/*
 * Reply of the close-and-refund call as parsed by fastjson: a status envelope with a boolean
 * success flag, a message, and bizData holding an untyped JSONObject.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class RefundResultModel {
    public Model model;

    public RefundResultModel() {}

    public RefundResultModel(String message) {}

    @Pojo
    public static class Model {
        public String msgInfo;
        public boolean success;
        public BizData bizData;
    }

    @Pojo
    public static class BizData {
        public JSONObject lstPopupOperationVO;
    }
}
