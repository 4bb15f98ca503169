package com.taobao.android.testutils.log;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * The step log of BehaviR/UPP debugging: each step names its module, tag, step and sub-step and
 * carries a numeric code, a message and the data it worked on.
 */
public class StepDebugLogUtil {

    public static void d(String module, String tag, String step, String subStep, int code, String msg, Object... data) {
        Log.d(module + "." + tag, format(step, subStep, code, msg, data));
    }

    public static void e(String module, String tag, String step, String subStep, int code, String msg, Object... data) {
        Log.e(module + "." + tag, format(step, subStep, code, msg, data));
    }

    private static String format(String step, String subStep, int code, String msg, Object... data) {
        StringBuilder line = new StringBuilder();
        line.append('[').append(code).append("] ").append(step).append('/').append(subStep).append(": ").append(msg);
        if (data != null) {
            for (Object item : data) {
                String text;
                try {
                    text = item instanceof String ? (String) item : JSON.toJSONString(item);
                } catch (Throwable t) {
                    text = String.valueOf(item);
                }
                line.append(" | ").append(text);
            }
        }
        return line.toString();
    }
}
