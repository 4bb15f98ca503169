package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSONObject;

/**
 * What an applied refund gives back: the refund's id, or a pop-up (its operation data) that the page
 * shows instead.
 */
public class RefundResultInfo {

    public String refundId;
    public JSONObject lstPopupOperationVO;

    /** The answer envelope: the result is under "model". */
    public static class Data {
        public RefundResultInfo model;
    }
}
