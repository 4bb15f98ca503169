package com.taobao.message.datasdk.ext.wx.constant;

/** Enums of the old WX (Wangxin) data layer. */
public class WxEnum {

    /** The resolution an image message is sent at. */
    public enum SendImageResolutionType {
        BIG_IMAGE
    }

    /** How a message is shown. */
    public enum MessageShowType {
        DEFAULT,
        /** A text message shown as a system tip (BcMessageShowTypeReportHandler). */
        SYSTEM_TIP;

        /**
         * The show_type number a message's bizDataExt gives for this way of showing. No line gives
         * the numbers, so each has none (-1) and no message's show_type matches it.
         */
        public int getValue() {
            return -1;
        }
    }
}
