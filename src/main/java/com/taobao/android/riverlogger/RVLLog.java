package com.taobao.android.riverlogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The River logger: hands each entry to every registered logger whose level takes it. The app
 * log (TLog) is registered from the start.
 */
public class RVLLog {

    private static final List<RVLLogInterface> loggers = new CopyOnWriteArrayList<>();

    static {
        loggers.add(new RVLTLogAdaptor());
    }

    public static void addLogger(RVLLogInterface logger) {
        if (logger != null && !loggers.contains(logger)) {
            loggers.add(logger);
        }
    }

    public static void removeLogger(RVLLogInterface logger) {
        loggers.remove(logger);
    }

    /** A structured entry of a module, written when done() is called. */
    public static RVLBuilder build(RVLLevel level, String module) {
        return new RVLBuilder(level, module);
    }

    /** A plain text entry. */
    public static void log(RVLLevel level, String module, String message) {
        RVLInfo info = new RVLInfo(level, module == null ? "" : module);
        info.ext = message;
        log(info);
    }

    public static void log(RVLInfo info) {
        if (info == null || info.level == RVLLevel.Off) {
            return;
        }
        for (RVLLogInterface logger : loggers) {
            if (info.level.value <= logger.logLevel().value) {
                logger.log(info);
            }
        }
    }
}
