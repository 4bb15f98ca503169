/*
 * Coupon section data: a list of coupons plus a list of title strings, bound by field name. Each
 * coupon has display texts, a validity window held as long startDate and endDate, a nullable
 * numeric status matched against the STATUS_ constants, and the displayStatus that isAvailable
 * checks.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;

@Pojo
public class CouponInfoModel {

    public ArrayList<CouponModel> couponModelList;

    public ArrayList<String> titles;

    @Pojo
    public static class CouponModel {
        public String amount;
        public String mUrl;
        public long startDate;
        public long endDate;
        public String threshold;
        public String desc;
        /**
         * status is a boxed Integer, so an absent field stays null and matches none of the STATUS_
         * constants below.
         */
        public Integer status;
        public String couponName;
        public int displayStatus;
        public String displayContent;
        public String coudanId;
        public String useType;
        public String type;
        public boolean predictPriceCoupon;
        public boolean fullPredictPriceCoupon;
        public String tagTip;           // 标签
        public String name;
        public String uuid;
        public String couponScore;
        public static Integer STATUS_NORMAL = 1;
        public static Integer STATUS_DISABLED = 0;
        public static Integer STATUS_DELETED = -1;
        public static Integer STATUS_NOMORE = 2;

        public boolean isSpecial() {
            // Only the exact upper-case value SPECIAL counts, and a null useType returns false.
            return "SPECIAL".equals(useType);
        }

        /**
         * 是否可用：displayStatus 为 1、2、3 时可用
         */
        public boolean isAvailable() {
            // For example, displayStatus 2 is available. The default 0, used when the field is
            // absent, is not, and neither is 4.
            return displayStatus == 1
                    || displayStatus == 2
                    || displayStatus == 3;
        }

    }
}
