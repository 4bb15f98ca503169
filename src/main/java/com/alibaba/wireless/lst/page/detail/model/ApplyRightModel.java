/*
 * The response shape of the right-apply call. data holds a list of right entries, and each entry
 * carries status strings, the right's definition and, under extendInfo, a coupon instance's
 * resourceId. DetailRepository.applyRight passes only data on to its subscribers.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class ApplyRightModel{

    public Data data;

    @Pojo
    public static class Data{
        public List<RightVOItem> rightVOList;
    }

    @Pojo
    public static class RightVOItem{
        public String rightInstanceStatus;
        public RightModel rightModel;
        public String outUniqueId;
        public String status;
        public ExtendInfo extendInfo;
    }

    @Pojo
    public static class RightModel{
        public String id  ;
        public String name  ;
        public String rightCode  ;
        public String gmtCreated  ;
        public String gmtModified  ;
        public String createdBy  ;
        public String modifiedBy  ;
    }

    @Pojo
    public static class ExtendInfo{
        public CouponInstance couponInstance;
    }

    @Pojo
    public static class CouponInstance{
        public String resourceId;
    }

}
