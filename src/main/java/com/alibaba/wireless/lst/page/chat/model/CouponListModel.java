/*
 * Kept data holder that wraps a list of coupon models.
 */
package com.alibaba.wireless.lst.page.chat.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CouponListModel {
    public List<CouponModel> couponList;
}
