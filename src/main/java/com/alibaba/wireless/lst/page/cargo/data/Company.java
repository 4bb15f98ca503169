/*
 * Seller data bound from the cargo response, with the coupon flag kept as a string and a list of
 * activities.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class Company {
    public String loginId;
    public long userId;
    public String name;
    public String shopUrl;

    /**
     * 是否存在公司粒度下的优惠券
     */
    public String hasCoupon;

    /**
     * 营销活动
     */
    public List<Activity> activitys;
}
