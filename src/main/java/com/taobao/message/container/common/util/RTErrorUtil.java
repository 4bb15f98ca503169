package com.taobao.message.container.common.util;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;

/**
 * Reports a runtime error of the container: logged and counted as a failure of the "MDC" monitor.
 */
public final class RTErrorUtil {

    private RTErrorUtil() {
    }

    public static void reportRTError(String tag, Throwable throwable) {
        String message = throwable == null ? "" : MessageLog.getStackTrace(throwable);
        MessageLog.e("RTErrorUtil", tag, message);
        MsgAsyncMonitor.commitFail("MDC", "runtimeError", tag, message);
    }
}
