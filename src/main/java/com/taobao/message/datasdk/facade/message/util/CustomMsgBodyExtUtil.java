package com.taobao.message.datasdk.facade.message.util;

import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;

/** Reads the values of a custom message (type 109) that its handlers dispatch on. */
public class CustomMsgBodyExtUtil {

    /** The custom sub-type that picks the handler and item of a type-109 message. */
    public static int getCustomMsgType(CustomMsgBody body) {
        return body.getCustomType();
    }
}
