package com.alipay.antuxsys.mobilerpc.result.sdk;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportSdkBehaviorResultPB extends Message {

    public static final Boolean DEFAULT_SUCCESS    = true;
    public static final String  DEFAULT_RESULTCODE = "SUCCESS";
    public static final String  DEFAULT_MESSAGE    = "";

    public static final int     TAG_SUCCESS        = 1;
    public static final int     TAG_RESULTCODE     = 2;
    public static final int     TAG_MESSAGE        = 3;

    /**
     * 数据处理结果
     */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public Boolean              success;

    /**
     * 业务处理结果
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String               resultCode;

    /**
     * 附加消息
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String               message;

    public ReportSdkBehaviorResultPB() {
    }

    /**
     * A null builder gives an instance with all fields null; otherwise each reference is carried
     * across.
     */
    public ReportSdkBehaviorResultPB(ReportSdkBehaviorResultPB builder) {
        super();

        if (builder == null) {
            return;
        }

        this.success = builder.success;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
    }

    /**
     * Returns this for chaining, and tags other than 1 to 3 leave the instance unchanged.
     */
    public ReportSdkBehaviorResultPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_SUCCESS: {
                this.success = (Boolean) value;
                break;
            }
            case TAG_RESULTCODE: {
                this.resultCode = (String) value;
                break;
            }
            case TAG_MESSAGE: {
                this.message = (String) value;
                break;
            }

        }
        return this;
    }

    @Override
    public int hashCode() {
        // Example: with success true and the rest null, 1231*37*37 = 1685239 is stored in the
        // inherited hashCode field. An all-null instance gives 0, so it is recomputed on each
        // call.
        int result = hashCode;
        if (result == 0) {
            result = success != null ? success.hashCode() : 0;
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ReportSdkBehaviorResultPB)) {
            return false;
        }
        ReportSdkBehaviorResultPB tmpObj = (ReportSdkBehaviorResultPB) obj;

        return equals(this.success, tmpObj.success) &&
               equals(this.resultCode, tmpObj.resultCode) &&
               equals(this.message, tmpObj.message);
    }

}
