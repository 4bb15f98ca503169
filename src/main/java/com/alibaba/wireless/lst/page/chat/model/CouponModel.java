/*
 * Coupon message with title, subtitle, date, amount and claim label strings, each shown as text by
 * CouponItem.
 */
package com.alibaba.wireless.lst.page.chat.model;

import androidx.annotation.Keep;

@Keep
public class CouponModel extends BaseMessageModel{
    public String couponTitle;
    public String couponSubTitle;
    public String couponDate;
    public String couponMoney;
    public String couponGet;
}
