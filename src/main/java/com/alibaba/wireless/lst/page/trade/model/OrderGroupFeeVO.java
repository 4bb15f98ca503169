/*
 * Holds an order group's fees and discounts as long amounts; buyerPayFee starts at -1 instead of
 * 0.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class OrderGroupFeeVO {
    public long paymentCouponFee;
    public long alipayCouponFee;
    public long sumPayment;
    public long carriage;
    public long productFee;
    public long discount;
    public long buyerPayFee = -1L;
}
