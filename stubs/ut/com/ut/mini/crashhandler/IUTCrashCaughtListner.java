// Stand-in for the UT tracking SDK (com.ut.mini.crashhandler): told of a caught crash; returns extra
// fields for the crash event.
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
