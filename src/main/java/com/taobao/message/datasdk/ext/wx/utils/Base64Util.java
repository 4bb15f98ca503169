package com.taobao.message.datasdk.ext.wx.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of user ids as the WX upload arguments carry them. */
public class Base64Util {

    /** The long user id (e.g. cntaobaoxxx) encoded as Base64 without line breaks; "" for none. */
    public static String fetchEcodeLongUserId(String longUserId) {
        if (TextUtils.isEmpty(longUserId)) {
            return "";
        }
        return Base64.encodeToString(longUserId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
