package com.taobao.message.datasdk.ext.wx.log;

import com.taobao.message.kit.util.MessageLog;

/**
 * Log of the old WX (Wangxin) data layer, written to the messaging kit's log.
 */
public class WxLog {
    public static void v(String tag, Object... msgs) {
        MessageLog.v(tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        MessageLog.d(tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        MessageLog.i(tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        MessageLog.w(tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        MessageLog.e(tag, msgs);
    }
}
