package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * Called when the crash reporter catches an uncaught exception; the returned map is added to the
 * crash report as extra data (null adds nothing).
 */
public interface IUTCrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
