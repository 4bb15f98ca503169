/*
 * Data holder for one right record: its activity, apply status, kind (coupon, platform or supplier
 * red envelope), amount, name, count, start fee and out unique id.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.model;

import androidx.annotation.Keep;

@Keep
public class Right {
    public String activityId;
    public Status status;
    
    public Type type;
    public String amount;
    public String name;
    public String count;
    public String startFee;
    public String outUniqueId;
    public enum Status {
        READY, APPLIED, APPLY_FAIL;
    }

    public enum Type {
        COUPON,
        PLATFORM_RED_ENVELOPE,
        SUPPLIER_RED_ENVELOPE;
    }
}
