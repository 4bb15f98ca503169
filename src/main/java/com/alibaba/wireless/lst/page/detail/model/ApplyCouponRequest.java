/*
 * A request object for the coupon-apply API. Its public fields give the API name, the version, the
 * NEED_ECODE and NEED_SESSION flags, the coupon uuid and the apply source DETAIL.
 */
package com.alibaba.wireless.lst.page.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Deprecated
public class ApplyCouponRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lst.coupon.applyCoupon";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String uuid;
    public String applySource = "DETAIL";

    public ApplyCouponRequest(String couponUuid) {
        this.uuid = couponUuid;
    }
}
