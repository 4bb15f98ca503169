package com.taobao.message.datasdk.ext.wx.constant;

/** Enums of the old WX (Wangxin) data layer. */
public class WxEnum {

    /** The resolution an image message is sent at. */
    public enum SendImageResolutionType {
        BIG_IMAGE
    }

    /** How a message is shown. */
    public enum MessageShowType {
        DEFAULT
    }
}
