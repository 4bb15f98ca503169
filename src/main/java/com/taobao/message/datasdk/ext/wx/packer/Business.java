package com.taobao.message.datasdk.ext.wx.packer;

/** The header of a template message, as TemplateMsgPacker.unpackBiz reads it. */
public class Business {
    public String mTitle;
    public String mSummary;
    public String mIcon;
    public String mGroupid;
    public int mGroupType;
    public String mDegreeText;
    public String mDegreeType;
    public int mDegradeDefaultType;
    public int mExpTime;
    public String mActionJson;
}
