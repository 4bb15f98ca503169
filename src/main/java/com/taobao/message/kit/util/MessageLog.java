package com.taobao.message.kit.util;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.LogProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Log of the messaging kit. Messages go to the LogProvider set on ConfigManager, else to logcat.
 */
public class MessageLog {

    public static final int VERBOSE = 0;
    public static final int INFO = 1;
    public static final int DEBUG = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    public static boolean isDebug() {
        return Env.isDebug();
    }

    public static void v(String tag, Object... msgs) {
        log(VERBOSE, tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        log(DEBUG, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        log(INFO, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(WARN, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(ERROR, tag, msgs);
    }

    /** Writes a structured log line: type, module, point and its ext pairs. */
    public static void ftl(FormatLog formatLog) {
        if (formatLog != null) {
            log(INFO, "MessageFTL", formatLog.toString());
        }
    }

    /** Hands a runtime error to the IRTExceptionHandler set on ConfigManager. */
    public static void reportRTError(MsgErrorCode code, String exception, Map<String, String> extParams, String function) {
        IRTExceptionHandler handler = ConfigManager.getInstance().getRTExceptionHandler();
        if (handler == null) {
            return;
        }
        MsgRTExceptionInfo info = new MsgRTExceptionInfo();
        info.setmErrCode(code);
        info.setmException(exception);
        info.setmExtParams(extParams);
        info.setmFunction(function);
        handler.onRTException(info);
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static void log(int level, String tag, Object... msgs) {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg instanceof Throwable) {
                    builder.append(getStackTrace((Throwable) msg));
                } else {
                    builder.append(msg);
                }
            }
        }
        String msg = builder.toString();
        LogProvider logProvider = ConfigManager.getInstance().getLogAdapter();
        if (logProvider != null) {
            logProvider.log(level, tag, msg);
            return;
        }
        switch (level) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            default:
                Log.e(tag, msg);
        }
    }

    /**
     * One structured log line.
     */
    public static class FormatLog {
        public int type;
        public int module;
        public int point;
        public Map<String, String> ext = new HashMap<>();

        @Override
        public String toString() {
            return "type=" + type + "|module=" + module + "|point=" + point + "|ext=" + ext;
        }

        public static class Builder {
            private final FormatLog log = new FormatLog();

            public Builder type(int type) {
                log.type = type;
                return this;
            }

            public Builder module(int module) {
                log.module = module;
                return this;
            }

            public Builder point(int point) {
                log.point = point;
                return this;
            }

            /** Takes key, value, key, value ... */
            public Builder ext(String... keyValues) {
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    log.ext.put(keyValues[i], keyValues[i + 1]);
                }
                return this;
            }

            public FormatLog build() {
                return log;
            }
        }
    }
}
