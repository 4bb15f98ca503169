package com.alibaba.ha.adapter.service.crash;

import java.util.Map;

/**
 * Told of a Java crash; the map it returns is added to the crash report.
 */
public interface JavaCrashListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
