package com.alipay.antuxsys.mobilerpc.result.base;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CommonPbResultPB extends Message {

    public static final Boolean DEFAULT_SUCCESS    = true;
    public static final String  DEFAULT_RESULTCODE = "SUCCESS";
    public static final String  DEFAULT_MESSAGE    = "";

    public static final int     TAG_SUCCESS        = 1;
    public static final int     TAG_RESULTCODE     = 2;
    public static final int     TAG_MESSAGE        = 3;

    /**
     * 接口调用结果标志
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

    public CommonPbResultPB() {
    }

    public CommonPbResultPB(CommonPbResultPB builder) {
        super();

        // A null builder leaves all three fields null, matching the no-argument constructor.
        if (builder == null) {
            return;
        }

        this.success = builder.success;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
    }

    /**
     * Unknown tags fall through the switch without effect, and a mismatched value type fails at
     * the cast with ClassCastException.
     */
    public CommonPbResultPB fillTagValue(int tag, Object value) {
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
        // The hash is kept in the inherited hashCode field once it is nonzero. An instance whose
        // fields are all null hashes to 0, so it is recomputed on every call.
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
        } else if (!(obj instanceof CommonPbResultPB)) {
            return false;
        }
        CommonPbResultPB tmpObj = (CommonPbResultPB) obj;

        return equals(this.success, tmpObj.success) &&
               equals(this.resultCode, tmpObj.resultCode) &&
               equals(this.message, tmpObj.message);
    }
}
