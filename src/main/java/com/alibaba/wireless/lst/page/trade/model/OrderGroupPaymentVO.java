/*
 * Payment details of an order group: order and paid times as longs, completion time as a string,
 * plus channel, trade-type and template fields.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class OrderGroupPaymentVO {
    public long gmtOrder;
    public long gmtPaid;
    public String templateCode;
    public String payChannel;
    public String tradeType;
    public String tradeTypeText;
    public String templateName;
    public String gmtCompleted;
}
