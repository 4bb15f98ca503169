package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

import java.util.List;

/**
 * The goods of an order that can be confirmed as received, one entry per order line.
 */
public class ConfirmReceiptOrderModel {

    public List<OrderEntry> orderEntryVOList;

    public static class OrderEntry {
        public String gruopId;
        public String orderId;
        public String orderEntryId;
        public String imageSrc;
        public String productName;
        public String skuInfo;
        /** "refunding" while a refund of the line is open. */
        public String refundProcess;
        public String refundStatusText;
        /** Unit price in cents. */
        public Long price;
        public String unit;
        public Integer quantity;
        /** Line total in cents. */
        public Long subTotal;
        /** "true" when the goods' validity period can be looked up. */
        public String showValidPeriod;
    }
}
