/*
 * If parsing throws, parse returns the input string unchanged, or "" when that input was null;
 * toJSONString returns "" for null input or a failed serialization.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

@Keep
public class JsonParser {

    public static Object parse(String value) {
        Object jsonObj = value;
        try {
            jsonObj = JSON.parse(value);
        } catch (Exception e) {
            if(value == null) {
                jsonObj = "";
            }
        }
        return jsonObj;
    }

    public static String toJSONString(Object jsonObject) {
        String value = "";
        try {
            if(jsonObject != null) {
                value = JSON.toJSONString(jsonObject);
            }
        } catch (Exception e) {

        }
        return value;
    }
}
