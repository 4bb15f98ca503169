/*
 * Static helpers that send tagged messages at debug, warn or error level to the LogModule that
 * LoggerFactory2 returns, looked up again on every call.
 */
package process.log;

import ipc.remote.interaction.core.logging.LogModule;
import ipc.remote.interaction.core.service.LoggerFactory2;

public class Logger2{
    public static void debug(String tag, String msg) {
        LoggerFactory2.get(LogModule.class).d(tag, msg);
    }
    public static void error(String tag, String msg) {
        LoggerFactory2.get(LogModule.class).e(tag, msg);
    }
    public static void warn(String tag, String msg) {
        LoggerFactory2.get(LogModule.class).w(tag, msg);
    }

    /**
     * Passes the throwable through so its stack trace is logged with the message.
     */
    public static void error(String tag, String msg, Throwable tr) {
        LoggerFactory2.get(LogModule.class).e(tag, msg, tr);
    }
}
