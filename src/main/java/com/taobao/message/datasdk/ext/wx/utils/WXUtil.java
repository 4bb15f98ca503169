package com.taobao.message.datasdk.ext.wx.utils;

import java.util.UUID;

/**
 * Small helpers of the Weex side of the message SDK.
 */
public class WXUtil {

    /**
     * A new random id, unique for each call.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
