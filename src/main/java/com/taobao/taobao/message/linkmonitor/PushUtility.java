package com.taobao.taobao.message.linkmonitor;

import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Traces a push message through its steps (switch check, show, ...) by its push trace id; the
 * last step ends the trace as shown or as filtered.
 */
public class PushUtility {
    public static final String TAG = "PushUtility";

    public static Map<String, String> getMap(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static void traceId(String traceId, String step, String code, Map<String, String> args) {
        if (traceId == null) {
            return;
        }
        MessageLog.d(TAG, "trace ", traceId, " step=", step, " code=", code, " args=", args);
    }

    public static void endTraceId(String traceId, String step, String code, Map<String, String> args, boolean success) {
        if (traceId == null) {
            return;
        }
        if (success) {
            MessageLog.d(TAG, "end ", traceId, " step=", step, " code=", code, " args=", args);
        } else {
            MessageLog.e(TAG, "end ", traceId, " step=", step, " code=", code, " args=", args);
        }
    }
}
