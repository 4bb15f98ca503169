/*
 * The parsed response of the coupon-apply call. DetailRepository.applyCoupon binds the response
 * JSON to it by field name.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * 领取优惠券结果
 */
@Deprecated
@Pojo
public class ApplyCouponResult {

    public Data data;
    public long responseTimeStamp;

    public static class Data {
        public String resourceId;
    }

}
