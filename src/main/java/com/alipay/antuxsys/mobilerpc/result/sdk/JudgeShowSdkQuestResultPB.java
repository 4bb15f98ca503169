package com.alipay.antuxsys.mobilerpc.result.sdk;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JudgeShowSdkQuestResultPB extends Message {

    public static final Boolean DEFAULT_SUCCESS    = true;
    public static final String  DEFAULT_RESULTCODE = "SUCCESS";
    public static final String  DEFAULT_MESSAGE    = "";
    /**
     * Unlike the general questionnaire result, whose show flag default is true, this default is
     * false. Nothing here applies it to the field.
     */
    public static final Boolean DEFAULT_SHOWFLAG   = false;

    public static final int     TAG_SUCCESS        = 1;
    public static final int     TAG_RESULTCODE     = 2;
    public static final int     TAG_MESSAGE        = 3;
    public static final int     TAG_SHOWFLAG       = 4;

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

    /**
     * 是否展示SDK问卷
     */
    @ProtoField(tag = 4, type = Datatype.BOOL)
    public Boolean              showFlag;

    public JudgeShowSdkQuestResultPB() {

    }

    /**
     * A null builder leaves every field null; otherwise the four references are carried across as
     * they are.
     */
    public JudgeShowSdkQuestResultPB(JudgeShowSdkQuestResultPB builder) {
        super();

        if (builder == null) {
            return;
        }

        this.success = builder.success;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
        this.showFlag = builder.showFlag;
    }

    public JudgeShowSdkQuestResultPB fillTagValue(int tag, Object value) {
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
            case TAG_SHOWFLAG: {
                this.showFlag = (Boolean) value;
                break;
            }
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Cached once nonzero. Example: with success true, resultCode and message null, and
        // showFlag false, the steps give 1231, then 45547, then 1685239, then 1685239*37 + 1237 =
        // 62355080.
        int result = hashCode;
        if (result == 0) {
            result = success != null ? success.hashCode() : 0;
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (showFlag != null ? showFlag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof JudgeShowSdkQuestResultPB)) {
            return false;
        }
        JudgeShowSdkQuestResultPB tmpObj = (JudgeShowSdkQuestResultPB) obj;

        // A null or foreign-typed argument fails the instanceof test. Fields are then compared in
        // declaration order, and the first mismatch ends the check.
        return equals(this.success, tmpObj.success) &&
               equals(this.resultCode, tmpObj.resultCode) &&
               equals(this.message, tmpObj.message) &&
               equals(this.showFlag, tmpObj.showFlag);
    }

}
