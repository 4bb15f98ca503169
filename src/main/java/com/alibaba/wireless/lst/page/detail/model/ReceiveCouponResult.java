/*
 * Outcome of a coupon application. The fields are boxed Booleans, so each may be null.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * 申领优惠券结果
 */

@Pojo
public class ReceiveCouponResult {

    /**
     * 申领状态，true 有下一条 false 无下一条
     */
    public Boolean hasNext;

    public Boolean success;

    public String errorMessage;
}
