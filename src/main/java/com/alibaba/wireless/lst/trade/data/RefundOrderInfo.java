package com.alibaba.wireless.lst.trade.data;

import java.util.List;

/**
 * The order entries a refund is applied for, with the quantity of each.
 */
public class RefundOrderInfo {

    public List<OrderEntryVO> orderEntryVOList;

    public static class OrderEntryVO {
        public String orderEntryId;
        public String quantity;
    }

    /** The answer envelope: the info is under "model". */
    public static class Data {
        public RefundOrderInfo model;
    }
}
