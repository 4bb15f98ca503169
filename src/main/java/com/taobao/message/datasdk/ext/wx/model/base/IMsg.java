package com.taobao.message.datasdk.ext.wx.model.base;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

import java.util.List;
import java.util.Map;

/** A message of the old WX (Wangxin) data layer: identity, author, content, state and extension info. */
public interface IMsg {
    long getMsgId();

    int getSubType();

    void setSubType(int subType);

    long getTime();

    String getAuthorId();

    String getAuthorName();

    String getContent();

    void setContent(String content);

    int getDirection();

    long getRealMsgId();

    int getMsgReadStatus();

    void setMsgReadStatus(int status);

    int getSecurity();

    List<String> getSecurityTips();

    Map<String, String> getMsgExtInfo();

    String getService();

    long getMillisecondTime();

    int getCustomMsgSubType();

    void setShowType(WxEnum.MessageShowType type);

    WxEnum.MessageShowType getShowType();

    String getFrom();

    String getDegradeText();
}
