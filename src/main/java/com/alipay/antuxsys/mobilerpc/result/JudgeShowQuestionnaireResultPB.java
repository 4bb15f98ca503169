/*
 * Carries the answer to whether a general questionnaire should be shown: a call success flag, a
 * result code, a message and a show flag, as Wire protobuf fields tagged 1 to 4. An instance
 * starts empty, is copied from another through the copy constructor, or is filled one tag at a
 * time by fillTagValue, which is keyed by the TAG_ constants. equals and hashCode both cover the
 * same four fields, so instances with equal fields hash alike.
 */
package com.alipay.antuxsys.mobilerpc.result;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JudgeShowQuestionnaireResultPB extends Message {

    public static final Boolean       DEFAULT_SUCCESS     = true;
    public static final String        DEFAULT_RESULTCODE  = "SUCCESS";
    public static final String        DEFAULT_MESSAGE     = "";
    /**
     * Resolves to true because it reuses DEFAULT_SUCCESS, whereas the SDK result class defaults
     * its show flag to false. The constructors here never assign any DEFAULT_ value, so new
     * instances start with null fields.
     */
    public static final Boolean       DEFAULT_SHOWFLAG    = DEFAULT_SUCCESS;

    public static final int           TAG_SUCCESS         = 1;
    public static final int           TAG_RESULTCODE      = 2;
    public static final int           TAG_MESSAGE         = 3;
    public static final int           TAG_SHOWFLAG        = 4;

    /**
     * 接口调用是否成功
     */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public Boolean                    success;

    /**
     * 业务处理结果
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String                     resultCode;

    /**
     * 附加消息
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String                     message;

    /**
     * 是否显示通用问卷
     */
    @ProtoField(tag = 4, type = Datatype.BOOL)
    public Boolean                    showFlag;

    public JudgeShowQuestionnaireResultPB() {
    }

    /**
     * A null builder leaves all four fields null, the same as the no-argument constructor.
     */
    public JudgeShowQuestionnaireResultPB(JudgeShowQuestionnaireResultPB builder) {
        super();

        if (builder == null) {
            return;
        }

        this.success = builder.success;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
        this.showFlag = builder.showFlag;
    }

    /**
     * Assigns the field for the given tag and returns this for chaining. An unknown tag is
     * ignored, and a value of the wrong type throws ClassCastException at the cast.
     */
    public JudgeShowQuestionnaireResultPB fillTagValue(int tag, Object value) {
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
        } else if (!(obj instanceof JudgeShowQuestionnaireResultPB)) {
            return false;
        }
        JudgeShowQuestionnaireResultPB tmpObj = (JudgeShowQuestionnaireResultPB) obj;

        return equals(this.success, tmpObj.success) &&
               equals(this.resultCode, tmpObj.resultCode) &&
               equals(this.message, tmpObj.message) &&
               equals(this.showFlag, tmpObj.showFlag);
    }
}
