package com.alipay.antuxsys.mobilerpc.result.sdk;

import com.alipay.antuxsys.mobilerpc.model.QuestionInfoPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class QuerySdkQuestDataResultPB extends Message {

    public static final Boolean           DEFAULT_SUCCESS        = true;
    public static final String            DEFAULT_RESULTCODE     = "SUCCESS";
    public static final String            DEFAULT_MESSAGE        = "";
    public static final String            DEFAULT_TOTALSWITCH    = "";
    /**
     * No constructor here assigns this empty-list default, so questionInfoList starts as null
     * rather than empty.
     */
    public static final List<QuestionInfoPB> DEFAULT_QUESTIONINFOLIST = Collections
                                                                         .emptyList();

    public static final int               TAG_SUCCESS            = 1;
    public static final int               TAG_RESULTCODE         = 2;
    public static final int               TAG_MESSAGE            = 3;
    public static final int               TAG_TOTALSWITCH        = 4;
    /**
     * Tag 5 is REPEATED, so its value is a whole list, and fillTagValue expects a List for it.
     */
    public static final int               TAG_QUESTIONINFOLIST   = 5;

    /**
     * 接口处理结果标志
     */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public Boolean                        success;

    /**
     * 业务处理结果
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String                         resultCode;

    /**
     * 附加消息
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String                         message;
    /**
     * sdk端指令开关
     */
    @ProtoField(tag = 4, type = Datatype.STRING)
    public String                         totalSwitch;

    /**
     * sdk问卷内容
     */
    @ProtoField(tag = 5, label = Label.REPEATED)
    public List<QuestionInfoPB>           questionInfoList;

    public QuerySdkQuestDataResultPB() {
    }

    public QuerySdkQuestDataResultPB(QuerySdkQuestDataResultPB builder) {
        super();

        if (builder == null) {
            return;
        }

        this.success = builder.success;
        this.resultCode = builder.resultCode;
        this.message = builder.message;
        this.totalSwitch = builder.totalSwitch;
        // The list goes through copyOf here, while fillTagValue uses immutableCopyOf, so the two
        // ways of filling an instance use different inherited helpers.
        this.questionInfoList = copyOf(builder.questionInfoList);

    }

    public QuerySdkQuestDataResultPB fillTagValue(int tag, Object value) {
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
            case TAG_TOTALSWITCH: {
                this.totalSwitch = (String) value;
                break;
            }
            case TAG_QUESTIONINFOLIST: {
                // The cast is to a raw List, so element types are not checked here; a value that
                // is not a List throws ClassCastException.
                this.questionInfoList = immutableCopyOf((List) value);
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
            result = result * 37 + (totalSwitch != null ? totalSwitch.hashCode() : 0);
            // A null list adds 1, not 0. An instance with every field null therefore hashes to 1
            // and stays cached, unlike the other result classes, where that case gives 0 and is
            // recomputed.
            result = result * 37 + (questionInfoList != null ? questionInfoList.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof QuerySdkQuestDataResultPB)) {
            return false;
        }
        QuerySdkQuestDataResultPB tmpObj = (QuerySdkQuestDataResultPB) obj;

        // The list is compared with the same inherited two-argument helper as the scalar fields,
        // and only after the four scalars match.
        return equals(this.success, tmpObj.success) &&
               equals(this.resultCode, tmpObj.resultCode) &&
               equals(this.message, tmpObj.message) &&
               equals(this.totalSwitch, tmpObj.totalSwitch) &&
               equals(this.questionInfoList, tmpObj.questionInfoList);
    }
}
