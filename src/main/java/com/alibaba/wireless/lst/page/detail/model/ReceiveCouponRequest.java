/*
 * Request bean for a login-requiring MTOP call that applies for a coupon. Its upper-case fields
 * name the API, version, encoding and session needs. The constructor packs the uuid and coupon
 * type into one JSON string held in params.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReceiveCouponRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.widgetservice.getjsoncomponentrequireloginformtop";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;


    public String cid = "lstApplyCoupon:lstApplyCoupon";
    public String methodName = "execute";
    public String params;

    public ReceiveCouponRequest(String uuid, String couponType) {
        JSONObject parasBean = new JSONObject();
        parasBean.put("uuid",uuid);
        parasBean.put("couponType",couponType);
        this.params = parasBean.toJSONString();
    }
}
