package com.taobao.message.datasdk.ext.wx.model.base;

/** The fields of a dynamic message that DynamicMsgPacker writes and reads. */
public interface IDynamicPackerMsg {
    String getBizType();

    void setBizType(String bizType);

    String getBizUuid();

    void setBizUuid(String bizUuid);

    String getOpType();

    void setOpType(String opType);

    String getOriginMsgId();

    void setOriginMsgId(String originMsgId);

    String getTitle();

    void setTitle(String title);
}
