package com.alipay.mobile.columbus.util;

/**
 * Where the survey service writes its log and behaviour records; the host app gives one.
 */
public interface CustomLogUtil {
    void logBehavor(String tag, String msg1, String msg2);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);

    void warn(String tag, Throwable throwable);

    void info(String tag, String msg);
}
