package com.taobao.message.datasdk.ext.wx.model.base;

/** The fields of a template message that TemplateMsgPacker reads from its json content. */
public interface ITemplatePackerMsg {
    String getContent();

    void setTmpid(int tmpid);

    void setTmp(String tmp);

    void setData(String data);

    void setLayout(String layout);

    void setBgCenter(String bgCenter);

    void setBgLeft(String bgLeft);

    void setBgRight(String bgRight);

    void setWd(double wd);

    void setTitle(String title);

    void setIcon(String icon);

    void setSummary(String summary);

    void setGroupid(String groupid);

    void setGroupType(int groupType);

    void setDegradeText(String degradeText);

    void setExpireTime(int expireTime);

    void setAction(String action);

    void setDegradeType(String degradeType);
}
